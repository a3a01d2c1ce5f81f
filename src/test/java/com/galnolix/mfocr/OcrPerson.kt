package com.galnolix.mfocr

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.camera.core.CameraScene
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Test helper: a person holding a national ID in front of the stand-in camera, doing what the OCR capture screen asks.
 * Use [act] for one step, [finish] to go on until the screen closes.
 */
object OcrPerson {
    /** A card-like picture (dark lines of text on a light card), different for each [seed]. */
    fun document(seed: Int): Bitmap = Bitmap.createBitmap(IntArray(480 * 300) {
        val x = it % 480
        val y = it / 480
        // Text rows are y 20–39, 80–99 and so on. Each starts at x 40 + 20 × seed (60 for seed 1,
        // 80 for seed 2). Rows end earlier lower down: x 433 at y 20, x 342 at y 280.
        if ((y / 20) % 3 == 1 && x in 40 + 20 * seed until 440 - 7 * y / 20) 0xFF202020.toInt() else 0xFFF0E8D0.toInt()
    }, 480, 300, Bitmap.Config.ARGB_8888)

    /** One flat colour: no document in view. */
    fun flat(): Bitmap = Bitmap.createBitmap(IntArray(480 * 300) { 0xFF8090A0.toInt() }, 480, 300, Bitmap.Config.ARGB_8888)

    /**
     * One step on the OCR screen [activity] shows, idling the main looper until it asks for one: retries a side
     * failure, accepts a captured image, or captures the side asked for with [front] or [back] in view.
     * Returns the step ("retry", "accept front", "capture back", ...) or null once the screen is finishing.
     */
    fun act(activity: Activity, front: Bitmap = document(1), back: Bitmap = document(2)): String? {
        // 30 seconds in nanoseconds.
        val deadline = System.nanoTime() + 30_000_000_000
        while (true) {
            ShadowLooper.idleMainLooper()
            if (activity.isFinishing) return null
            // A side-failure alert is answered before the views under it.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.vidv_mfocr_alert_button)?.let {
                it.performClick()
                return "retry"
            }
            val title = activity.findViewById<TextView>(R.id.vidv_mfocr_capture_title)?.text?.toString()
            // Any title other than the back-side prompt counts as the front.
            val side = if (title == activity.getString(R.string.vidv_mfocr_scan_the_back_side)) "back" else "front"
            // Accept is checked before capture, so a shown captured image is accepted, not
            // retaken.
            activity.findViewById<View>(R.id.vidv_mfocr_capture_accept)?.takeIf { it.isShown }?.let {
                it.performClick()
                return "accept $side"
            }
            activity.findViewById<View>(R.id.vidv_mfocr_capture_button)?.takeIf { it.isShown && it.isEnabled }?.let {
                // The camera must show the picture before the click takes it.
                CameraScene.show(if (side == "back") back else front)
                it.performClick()
                return "capture $side"
            }
            check(System.nanoTime() < deadline) { "The OCR screen asks for nothing" }
            // Lets worker threads progress between looks.
            Thread.sleep(10)
        }
    }

    /** Acts until the screen finishes; the steps taken. */
    fun finish(activity: Activity, front: Bitmap = document(1), back: Bitmap = document(2)): List<String> =
        generateSequence { act(activity, front, back) }.toList()
}
