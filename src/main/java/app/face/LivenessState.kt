package app.face

import androidx.lifecycle.LiveData
import me.galnolix.mflivenesssdk.builder.VidvLivenessResponse

sealed class LivenessState {
    object Idle : LivenessState()

    /**
     * Total number of steps in the built sequence, used for the progress ring.
     */
    data class CircularProgress(val count: Int) : LivenessState()

    /**
     * @param action current [FaceFilter] describing which liveness action is active
     */
    data class Detect(val action: FaceFilter) : LivenessState()

    /**
     * @param action [FaceFilter] that the user has just completed successfully
     */
    data class Detected(val action: FaceFilter) : LivenessState()

    /**
     * @param error [DetectionError] reported by the analyzer
     */
    data class Error(val error: DetectionError) : LivenessState()

    /**
     * @param timeLeft remaining time for the countdown
     */
    data class Timer(val timeLeft: Long? = null) : LivenessState()

    /**
     * @param response [LiveData] emitting the [ApiResult] of the face-match call. `null`
     *                 when the facematch type is neither image nor OCR based.
     */
    data class FaceMatch(var response: LiveData<ApiResult>?) : LivenessState()

    /**
     * @param response final [VidvLivenessResponse] for the whole flow.
     */
    data class Finished(val response: VidvLivenessResponse) : LivenessState()
}
