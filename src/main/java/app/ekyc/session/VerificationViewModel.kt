/*
 * Drives an eKYC verification flow in which onEvent receives SdkEvent values from the UI and from
 * the OCR and liveness SDKs. It stores mapped results in one VIDVMFData, posts ViewState changes
 * through state, and reports outcomes through the VIDVMFCallback. Session setup runs through the
 * ResultCache use case, whose LiveData results are watched by KeyObserver and SessionIdObserver.
 * SDK exit and failure responses are re-dispatched as ServiceExit or ServiceFailed, so each kind
 * is reported from one branch. Thrown errors and coded errors enter through handleThrowable or
 * reportError and end in sendFailure.
 */
package app.ekyc.session

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galnolix.mfocr.init.builder.OCRResponseModel
import com.galnolix.mfocr.init.builder.VIDVOCRData
import javax.net.ssl.SSLPeerUnverifiedException
import me.galnolix.mflivenesssdk.builder.VidvLivenessData
import me.galnolix.mflivenesssdk.builder.VidvLivenessResponse
import me.galnolix.mflivenesssdk.builder.facematch.OCRFacematch
import me.galnolix.mflivenesssdk.builder.liveness.LivenessConfigurations
import vidv.money.fellows.ekyc.init.builder.LivenessResult
import vidv.money.fellows.ekyc.init.builder.OCRResult
import vidv.money.fellows.ekyc.init.builder.VIDVMFCallback
import vidv.money.fellows.ekyc.init.builder.VIDVMFData
import vidv.money.fellows.ekyc.init.builder.VIDVMFResponse
import vidv.money.fellows.ekyc.init.builder.VIDVOCRCaptures
import vidv.money.fellows.ekyc.init.builder.VIDVOCRResponse

internal class VerificationViewModel(
    val builderOptions: VIDVUserData,
    private val callback: VIDVMFCallback,
    private val useCase: ResultCache,
) : ViewModel() {
    /**
     * Starts at Intro; values are sent with postValue, so any thread may post, and observers see
     * only the latest value if several are posted before the main thread runs.
     */
    val state = MutableLiveData<ViewState>(ViewState.Intro)
    /**
     * Accumulates OCR and liveness results across events; every callback hands over this same
     * object, so it holds whatever steps have finished so far.
     */
    private val data = VIDVMFData()

    fun onEvent(event: SdkEvent) {
        when (event) {
            is SdkEvent.StartSdk -> {
                // Starts an SDK session with the caller's bundle key and language plus the device
                // ID carried by the event.
                val ldData = useCase.fetch(
                    StartSDKSessionData(builderOptions.bundleKey, event.deviceId, builderOptions.language)
                )
                // observeForever has no lifecycle owner, so the observer stays registered until it
                // is removed; the observer is also handed the LiveData it watches.
                ldData.observeForever(KeyObserver(this, ldData))
                return
            }
            is SdkEvent.Completed -> {
                // A Completed event requests a bundle session, and its result goes to
                // SessionIdObserver.
                val ldData = useCase.fetch(
                    StartBundleSessionData(builderOptions.bundleKey, builderOptions.language)
                )
                ldData.observeForever(SessionIdObserver(this, ldData))
                return
            }
            is SdkEvent.OCRDone -> {
                when (val resp = event.response) {
                    is OCRResponseModel.BuilderError -> {
                        // An OCR builder error is only logged: no state is posted and no callback
                        // is made.
                        Log.d("MF-OCR", TextBuilder.newBuilder("BuilderError ")
                            .append(resp.code).append(" : ")
                            .append(resp.message).toString())
                        return
                    }
                    is OCRResponseModel.Exit -> {
                        // Partial OCR data, when present, is kept so that the exit report includes
                        // it, and then the event is re-dispatched as ServiceExit.
                        resp.data?.apply { data.ocrResult = mapOcrResult(this) }
                        onEvent(SdkEvent.ServiceExit(resp.step))
                        return
                    }
                    is OCRResponseModel.ServiceFailure -> {
                        resp.data?.apply { data.ocrResult = mapOcrResult(this) }
                        onEvent(SdkEvent.ServiceFailed(resp.code, resp.message))
                        return
                    }
                    is OCRResponseModel.Success -> {
                        // The mapped result is stored before the next state is chosen, so
                        // ocrResult is non-null for the !! calls below.
                        data.ocrResult = mapOcrResult(resp.data)

                        // When liveness settings exist or no OCR settings were given, the OCR
                        // front transaction ID is bound to liveness facematch and Failed is
                        // posted; otherwise Ready is posted.
                        state.postValue(
                            if (VIDVUserData.livenessConfigurations != null || builderOptions.ocr == null) {
                                // Tie the liveness facematch to the OCR front transaction
                                if (VIDVUserData.livenessConfigurations == null) {
                                    // With no liveness settings yet, new ones are created carrying
                                    // only this facematch; otherwise the facematch is set on the
                                    // existing shared settings.
                                    VIDVUserData.livenessConfigurations =
                                        LivenessConfigurations().facematch(
                                            OCRFacematch(data.ocrResult!!.ocrData.frontTransactionID)
                                        )
                                } else {
                                    VIDVUserData.livenessConfigurations!!.facematch(
                                        OCRFacematch(data.ocrResult!!.ocrData.frontTransactionID)
                                    )
                                }
                                ViewState.Failed
                            } else ViewState.Ready
                        )
                    }
                    else -> Unit
                }
                return
            }
            is SdkEvent.LivenessDone -> {
                // A liveness builder error falls through with no state change or callback, while
                // the other outcomes first store the mapped liveness result so later reports
                // include it.
                when (val resp = event.response) {
                    is VidvLivenessResponse.BuilderError -> Unit
                    is VidvLivenessResponse.Exit -> {
                        data.livenessResult = mapLivenessResult(resp.data)
                        onEvent(SdkEvent.ServiceExit(resp.step))
                        return
                    }
                    is VidvLivenessResponse.ServiceFailure -> {
                        data.livenessResult = mapLivenessResult(resp.data)
                        // The failure message must be non-null here; !! throws
                        // NullPointerException otherwise.
                        onEvent(SdkEvent.ServiceFailed(resp.code, resp.message!!))
                        return
                    }
                    is VidvLivenessResponse.Success -> {
                        data.livenessResult = mapLivenessResult(resp.data)
                        // Success only posts Empty; the Success callback is sent solely from the
                        // Started branch.
                        state.postValue(ViewState.Empty)
                        return
                    }
                }
                return
            }
            is SdkEvent.Back -> {
                // With no OCR settings but liveness settings present, Back posts Failed; in every
                // other case it posts Done.
                state.postValue(
                    if (builderOptions.ocr == null && VIDVUserData.livenessConfigurations != null)
                        ViewState.Failed else ViewState.Done
                )
                return
            }
            is SdkEvent.ServiceFailed -> {
                // Reports the failure together with all results gathered so far, then moves to
                // ErrorState.
                callback.onVIDVMFResult(VIDVMFResponse.ServiceFailure(event.code, event.message, data))
                state.postValue(ViewState.ErrorState)
                return
            }
            is SdkEvent.ServiceExit -> {
                // Reports the exit step together with all results gathered so far.
                callback.onVIDVMFResult(VIDVMFResponse.Exit(event.step, data))
                state.postValue(ViewState.ErrorState)
                return
            }
            is SdkEvent.Started -> {
                // This is the only place a Success response reaches the callback, and it carries
                // the accumulated data.
                callback.onVIDVMFResult(VIDVMFResponse.Success(data))
                state.postValue(ViewState.ErrorState)
                return
            }
            is SdkEvent.Cancelled -> {
                // Cancelled and Reset only change the screen state, with no callback and no change
                // to data.
                state.postValue(ViewState.Camera2)
                return
            }
            is SdkEvent.Reset -> {
                state.postValue(ViewState.Verify)
                return
            }
        }
    }

    /**
     * Copies the liveness status, facematch status and image into the public LivenessResult.
     */
    fun mapLivenessResult(data: VidvLivenessData): LivenessResult {
        return LivenessResult(
            data.livenessStatus,
            data.facematchStatus,
            data.livenessImage
        )
    }

    /**
     * Copies every OCR field and both ID captures into public result types; the arguments are
     * positional, so their order must match the VIDVOCRResponse and VIDVOCRCaptures constructors.
     */
    fun mapOcrResult(data: VIDVOCRData): OCRResult {
        return OCRResult(
            VIDVOCRResponse(
                data.ocrData.firstName,
                data.ocrData.fullName,
                data.ocrData.religion,
                data.ocrData.gender,
                data.ocrData.dateOfBirth,
                data.ocrData.age,
                data.ocrData.maritalStatus,
                data.ocrData.husbandName,
                data.ocrData.street,
                data.ocrData.policeStation,
                data.ocrData.governorate,
                data.ocrData.birthGovernorate,
                data.ocrData.profession,
                data.ocrData.releaseDate,
                data.ocrData.expiryDate,
                data.ocrData.expired,
                data.ocrData.frontNid,
                data.ocrData.backNid,
                data.ocrData.serialNumber,
                data.ocrData.frontConfidence,
                data.ocrData.backConfidence,
                data.ocrData.frontDataValidity,
                data.ocrData.backDataValidity,
                data.ocrData.isRootOfTrustCompatible,
                data.ocrData.frontTransactionID,
                data.ocrData.backTransactionID,
                data.ocrData.combinationID
            ),
            VIDVOCRCaptures(
                data.captures.nationalIDFront,
                data.captures.nationalIDBack
            )
        )
    }

    /**
     * Entry point for errors that already have a code and message; it reports a ServiceFailure and
     * moves to ErrorState.
     */
    fun reportError(code: Int, msg: String) {
        sendFailure(this, code, msg)
    }

    /**
     * SSLPeerUnverifiedException maps to code 7009, and any other throwable, whatever its cause,
     * is reported as 7002 after its stack trace is printed.
     */
    fun handleThrowable(e: Throwable) {
        when (e) {
            is SSLPeerUnverifiedException -> sendFailure(
                this,
                7009,
                "Invalid SSL Certificate"
            )
            else -> {
                e.printStackTrace()
                sendFailure(
                    this,
                    7002,
                    "Request timeout"
                )
            }
        }
    }

    companion object {
        /**
         * Shared failure path: reports a ServiceFailure through the view model's callback, then
         * posts ErrorState.
         */
        internal fun sendFailure(
            viewModel: VerificationViewModel, code: Int, msg: String, data: VIDVMFData? = null,
        ) {
            viewModel.callback.onVIDVMFResult(VIDVMFResponse.ServiceFailure(code, msg, null))
            viewModel.state.postValue(ViewState.ErrorState)
        }
    }
}
