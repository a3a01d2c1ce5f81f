/*
 * Draws a progress ring into an ImageView one arc segment per call. setupFrames must run before
 * drawNextFrame. It builds a bitmap with a dark background, a transparent circular window and a
 * white outline ring, then splits 360 degrees into equal steps. Each drawNextFrame adds one step
 * clockwise, starting at the top. The bitmap is never cleared, so segments build up into a full
 * ring.
 */
package app.face

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.widget.ImageView
import kotlin.properties.Delegates

class ArcSpinnerClockwise(val image: ImageView,
                          val width: Int,
                          val height: Int,
                          val color: Int
) : LivenessBase() {


    lateinit var bm: Bitmap
    lateinit var cv: Canvas

    lateinit var rectF: RectF

    val paint: Paint by lazy {
        Paint().apply {
            color = this@ArcSpinnerClockwise.color
            strokeWidth = 10f
            style = Paint.Style.STROKE
            isAntiAlias = true
            isDither = true
        }
    }

    val startAngle = 270f
    /**
     * Reading this before setupFrames throws, as does using cv before initCanvas.
     */
    var currentAngle: Float by Delegates.notNull()
    var storedAngle = 0f

    fun setupFrames(frameCount: Int) {
        initCanvas(width, height)
        currentAngle = startAngle
        // For example, 36 frames give 10-degree steps, and 36 calls close the ring. Because this
        // is float division, 0 frames give an infinite sweep rather than an exception.
        storedAngle = 360f / frameCount;
    }

    fun initCanvas(width: Int, height: Int) {
        val centerX = (width / 2).toFloat()
        val centerY = (height / 2).toFloat()
        // Half the shorter side, so the circle fits. A 300x200 view gives radius 100, centred at
        // (150, 100).
        val radius = (if (width > height) height else width) / 2f
        bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        cv = Canvas(bm)

        cv.drawColor(Color.parseColor("#252940"))


        // transparent hole inside the dark background
        val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        // CLEAR mode makes these pixels fully transparent, which cuts the window out of the
        // background.
        cv.drawCircle(centerX, centerY, radius, clearPaint)


        val circlePaint = Paint().apply {
            color = Color.parseColor("#FFFFFF")
            strokeWidth = 10f
            style = Paint.Style.STROKE
            isAntiAlias = true
            isDither = true

        }
        // The 10px stroke is centred on the path, so a 5px inset puts its outer edge exactly on
        // the window's edge.
        cv.drawCircle(centerX, centerY, radius - 5f, circlePaint)

        val left = centerX - (radius - 5f)
        val top = centerY - (radius - 5f)
        val right = centerX + (radius - 5f)
        val bottom = centerY + (radius - 5f)

        rectF = RectF(left, top, right, bottom)

        image.setImageBitmap(bm)
    }

    fun drawNextFrame() {
        // Android measures angles clockwise from 3 o'clock, so 270 is 12 o'clock. With useCenter
        // false, only the stroked arc is drawn.
        cv.drawArc(rectF, currentAngle, storedAngle, false, paint)
        image.setImageBitmap(bm)
        currentAngle += storedAngle
    }
}
