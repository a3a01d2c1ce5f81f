/*
 * Defines what the capture screen can show: a side to capture or its failure, the preview,
 * acceptance, one side's upload progress, a run error, and the combined result.
 */
package app.data

import android.graphics.Bitmap

/**
 * What the capture screen shows.
 */
sealed class ViewState {
    object Initial : ViewState()
    data class SideState(val side: CaptureSide) : ViewState()
    data class SideFailure(val side: CaptureSide, val code: Int, val message: String) : ViewState()
    data class Preview(val bitmap: Bitmap) : ViewState()
    object Accepted : ViewState()
    data class Progress(val side: CaptureSide, val progress: Int) : ViewState()
    data class Error(val code: Int, val message: String) : ViewState()
    data class Ready(val result: CombinedOcrResult) : ViewState()
}
