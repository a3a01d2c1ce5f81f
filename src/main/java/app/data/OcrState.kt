package app.data

/**
 * What the capture screen reports to [OcrViewModel].
 */
sealed class OcrState {
    object Waiting : OcrState()
    data class OcrReady(val data: CombinedOcrResult) : OcrState()
    data class ServiceFailed(val code: Int, val message: String) : OcrState()
    /**
     * step is CaptureFragment.STEP_FRONT or STEP_BACK, by the side on screen when closing.
     */
    data class CloseService(val step: String) : OcrState()
}
