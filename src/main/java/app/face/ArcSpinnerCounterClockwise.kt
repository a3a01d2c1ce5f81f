/*
 * Draws a thin progress ring into an ImageView, growing one segment per call in the
 * counter-clockwise direction. setupFrames must come first. It builds the bitmap with a dark
 * background, a transparent circular window and a 2px outline, and divides 360 degrees into equal
 * steps. Each drawNextFrame draws one step-wide arc and then moves the start angle back by a step.
 * The bitmap is never cleared, so the segments add up.
 */
package app.face

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.Log
import android.widget.ImageView
import kotlin.properties.Delegates

class ArcSpinnerCounterClockwise(val image: ImageView,
                                 val width: Int,
                                 val height: Int,
                                 val color: Int
) : LivenessBase() {


    lateinit var bm: Bitmap
    lateinit var cv: Canvas

    lateinit var rectF: RectF

    val paint: Paint by lazy {
        Paint().apply {
            color = this@ArcSpinnerCounterClockwise.color
            strokeWidth = 2f
            style = Paint.Style.STROKE
            isAntiAlias = true
            isDither = true
        }
    }

    val startAngle = 245f
    var currentAngle: Float by Delegates.notNull()
    var storedAngle = 0f

    fun setupFrames(frameCount: Int) {
        initCanvas(width, height)
        currentAngle = startAngle
        storedAngle = 360f / frameCount;

        // Logs the step size at error level every time setup runs.
        Log.e("angle", storedAngle.toString())
    }

    fun initCanvas(width: Int, height: Int) {
        val centerX = (width / 2).toFloat()
        val centerY = (height / 2).toFloat()
        val radius = (if (width > height) height else width) / 2f
        bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        cv = Canvas(bm)

        cv.drawColor(Color.parseColor("#252940"))


        // transparent hole inside the dark background
        val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        cv.drawCircle(centerX, centerY, radius, clearPaint)


        val circlePaint = Paint().apply {
            color = Color.parseColor("#566CE6")
            strokeWidth = 2f
            style = Paint.Style.STROKE
            isAntiAlias = true
            isDither = true

        }
        // With a 2px stroke, the 5px inset leaves the ring between radius-6 and radius-4, which
        // leaves a gap inside the window's edge.
        cv.drawCircle(centerX, centerY, radius - 5f, circlePaint)

        val left = centerX - (radius - 5f)
        val top = centerY - (radius - 5f)
        val right = centerX + (radius - 5f)
        val bottom = centerY + (radius - 5f)

        rectF = RectF(left, top, right, bottom)

        image.setImageBitmap(bm)
    }

    fun drawNextFrame() {
        // The sweep stays positive while the start moves back. With 10-degree steps, frame one
        // covers 245 to 255 and frame two covers 235 to 245, so the arc grows counter-clockwise
        // from 255.
        cv.drawArc(rectF, currentAngle, storedAngle, false, paint)
        image.setImageBitmap(bm)
        currentAngle -= storedAngle
    }
}
