/*
 * Draws a circular progress ring into an offscreen bitmap that the given ImageView shows. The
 * constructor prepares the bitmap once. Each setProgress call paints only the arc between the last
 * angle and the new one, so progress builds up on the same bitmap and earlier arcs are never
 * erased.
 */
package app.data

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.widget.ImageView

class CircularProgressView(private val image: ImageView, private val width: Int, private val height: Int) {

    private lateinit var bm: Bitmap
    private lateinit var cv: Canvas
    private lateinit var rectF: RectF

    private val arcPaint: Paint by lazy {
        val paint = Paint()
        paint.color = Color.parseColor("#566CE6")
        paint.strokeWidth = 7f
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.isDither = true
        paint
    }
    private val startAngle: Float = 270f
    private var currentAngle: Float = 270f

    init {
        setupCanvas(width, height)
    }

    fun setProgress(percentage: Float) {
        // Angles start at 270, the top of the circle in Android's clockwise degrees; for example,
        // 25 percent gives 360, a 90-degree sweep from the previous 270.
        val angle = startAngle + percentage * 360f / 100
        cv.drawArc(rectF, currentAngle, angle - currentAngle, false, arcPaint)
        image.setImageBitmap(bm)

        currentAngle = angle
    }

    private fun setupCanvas(w: Int, h: Int) {
        val cx = (w / 2).toFloat()
        val cy = (h / 2).toFloat()
        // The radius is half the smaller side, so 200 by 100 gives 50, and the white ring and arc
        // rect are inset 5 pixels from it.
        val radius = if (w > h) h / 2f else w / 2f

        bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        cv = Canvas(bm)
        cv.drawColor(Color.parseColor("#E9E9F6"))

        // Clear the inner circle
        cv.drawCircle(
            cx,
            cy,
            radius,
            Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        )

        // Draw circle
        val circlePaint = Paint().apply {
            color = Color.parseColor("#FFFFFF")
            strokeWidth = 7f
            style = Paint.Style.STROKE
            isAntiAlias = true
            isDither = true
        }
        cv.drawCircle(cx, cy, radius - 5, circlePaint)

        rectF = RectF(
            cx - radius + 5,
            cy - radius + 5,
            cx + radius - 5,
            cy + radius - 5
        )

        // Set bitmap to image view
        image.setImageBitmap(bm)
    }

}
