/*
 * Defines the closed set of events the SDK flow reports: steps without data are singleton objects,
 * and events that carry a device id, SDK response, failure code and message, or exit step are data
 * classes.
 */
package app.ekyc.session

import com.galnolix.mfocr.init.builder.OCRResponseModel

import me.galnolix.mflivenesssdk.builder.VidvLivenessResponse

sealed class SdkEvent {
    object Reset : SdkEvent()
    object Started : SdkEvent()
    object Completed : SdkEvent()
    object Cancelled : SdkEvent()
    data class StartSdk(val deviceId: String) : SdkEvent()
    data class LivenessDone(val response: VidvLivenessResponse) : SdkEvent()
    data class OCRDone(val response: OCRResponseModel) : SdkEvent()
    data class ServiceFailed(val code: Int, val message: String?) : SdkEvent()
    data class ServiceExit(val step: String) : SdkEvent()
    object Back : SdkEvent()
}
