/*
 * Plays an animated GIF from a raw resource in a custom view. setGifSrc decodes the resource into
 * a Movie and records its size. onMeasure reports that size, and onDraw picks the frame from
 * elapsed uptime, then requests another draw so the GIF keeps looping.
 */
package me.galnolix.mflivenesssdk.presentation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

class ValifyGifView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * lateinit: onDraw checks isInitialized, so a view drawn before setGifSrc stays blank.
     */
    private lateinit var gifMovie: Movie
    private var width = 0
    private var height = 0
    private var startTime: Long = 0
    fun setGifSrc(gifId: Int) {
        gifMovie = resources.openRawResource(gifId).use { Movie.decodeStream(it) }
        width = gifMovie.width()
        height = gifMovie.height()
        gifMovie.duration()
        // The view measures and draws again at the GIF's size.
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's specs; before setGifSrc the size is 0 by 0.
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        if (::gifMovie.isInitialized) {
            val now = SystemClock.uptimeMillis()
            // Set only once, so a later setGifSrc keeps the original start time.
            if (startTime == 0L) {
                startTime = now
            }
            var duration: Int = gifMovie.duration()
            // A zero duration would make the modulo below divide by zero.
            if (duration == 0) {
                duration = 1000
            }
            // Example: start 1000 ms, now 3500 ms, duration 1200 gives 2500 % 1200 = 100 ms into
            // the GIF.
            val relTime = ((now - startTime) % duration).toInt()
            gifMovie.setTime(relTime)
            gifMovie.draw(canvas, 0f, 0f)
            invalidate()
        }
    }

    init {
        isFocusable = true
    }
}
