/*
 * Animates a GIF loaded from a raw resource. setGifSrc decodes it into a nullable Movie and copies
 * its dimensions, which onMeasure reports as the view size. onDraw seeks to the time elapsed since
 * the first draw and invalidates itself to keep looping.
 */
package vidv.money.fellows.ekyc.init

import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

class ValifyGifView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var gifMovie: Movie? = null
    private var width = 0
    private var height = 0
    private var startTime: Long = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(width, height)
    }

    fun setGifSrc(srcID: Int) {
        gifMovie = resources.openRawResource(srcID).use { Movie.decodeStream(it) }
        // decodeStream can return null; then the previous size stays and onDraw draws nothing.
        if (gifMovie != null) {
            width = gifMovie!!.width()
            height = gifMovie!!.height()
            gifMovie!!.duration()
        }
        // The view measures and draws again at the GIF's size.
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (gifMovie != null) {
            val now = SystemClock.uptimeMillis()
            if (startTime == 0L) {
                startTime = now
            }
            var duration: Int = gifMovie!!.duration()
            // Guards the modulo below against division by zero by treating the GIF as one second
            // long.
            if (duration == 0) {
                duration = 1000
            }
            // Example: first draw at 2000 ms, now 4700 ms, duration 1000 gives 700 ms.
            val relTime = ((now - startTime) % duration).toInt()
            gifMovie!!.setTime(relTime)
            gifMovie!!.draw(canvas, 0f, 0f)
            invalidate()
        }
    }

    init {
        isFocusable = true
    }
}
