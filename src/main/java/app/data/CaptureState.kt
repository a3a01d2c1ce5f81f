/*
 * Defines the events the capture screen sends to its view model: start, a captured bitmap,
 * accepting or retrying a side, and dismissing a side error.
 */
package app.data

import android.graphics.Bitmap

/**
 * What the capture screen sends to [CaptureViewModel].
 */
sealed class CaptureState {
    object Initial : CaptureState()
    data class CapturedImage(val image: Bitmap) : CaptureState()
    data class AcceptImage(val side: CaptureSide) : CaptureState()
    data class RetryImage(val side: CaptureSide) : CaptureState()
    data class DismissError(val code: Int, val message: String) : CaptureState()
}
