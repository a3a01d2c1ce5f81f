/*
 * Turns capture outcomes into calls on the listener and a coarse ScanState. OcrReady copies each
 * field of the combined result into a VIDVOCRResponse, pairs it with the front transaction id and
 * both images, keeps it in lastData and reports success. Service failures and exits pass lastData
 * along, so the listener gets the latest successful result or null if none arrived. Every branch
 * except Waiting ends with Finished.
 */
package app.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galnolix.mfocr.init.builder.OCRResponse
import com.galnolix.mfocr.init.builder.OCRResponseModel
import com.galnolix.mfocr.init.builder.VIDVOCRData
import com.galnolix.mfocr.init.builder.VIDVOCRResponse
import vidv.money.fellows.ekyc.init.builder.VIDVOCRCaptures

class OcrViewModel(
    val options: OCRUserData,
    val listener: OCRResponse
) : ViewModel() {

    val stateLiveData = MutableLiveData<ScanState>(ScanState.Idle)
    /**
     * Null until an OcrReady event; later failures and exits attach it.
     */
    var lastData: VIDVOCRData? = null

    fun onEvent(event: OcrState) {
        when (event) {
            is OcrState.Waiting -> stateLiveData.postValue(ScanState.Processing)
            is OcrState.OcrReady -> {
                val data = event.data
                val vidvData = VIDVOCRData(
                    VIDVOCRResponse(
                        data.firstName,
                        data.fullName,
                        data.religion,
                        data.gender,
                        data.dateOfBirth,
                        data.age,
                        data.maritalStatus,
                        data.husbandName,
                        data.street,
                        data.policeStation,
                        data.governorate,
                        data.birthGovernorate,
                        data.profession,
                        data.releaseDate,
                        data.expiryDate,
                        data.expired,
                        data.frontNid,
                        data.backNid,
                        data.serialNumber,
                        data.frontConfidence,
                        data.backConfidence,
                        data.frontDataValidity,
                        data.backDataValidity,
                        data.isRootOfTrustCompatible,
                        data.frontTransactionID,
                        data.backTransactionID,
                        data.combinationID
                    ),
                    data.frontTransactionID,
                    VIDVOCRCaptures(data.frontImage, data.backImage)
                )
                // Stored before the listener is told, so a failure or exit that comes afterwards
                // carries this result.
                lastData = vidvData
                listener.onOCRResponse(OCRResponseModel.Success(vidvData))
                // The listener is always called before Finished is posted.
                stateLiveData.postValue(ScanState.Finished)
            }
            is OcrState.ServiceFailed -> {
                listener.onOCRResponse(
                    OCRResponseModel.ServiceFailure(
                        event.code,
                        event.message,
                        lastData
                    )
                )
                // The failure code and message come straight from the event, not from lastData.
                stateLiveData.postValue(ScanState.Finished)
            }
            is OcrState.CloseService -> {
                // The exit reports which step it came from, together with any earlier result.
                listener.onOCRResponse(OCRResponseModel.Exit(event.step, lastData))
                stateLiveData.postValue(ScanState.Finished)
            }
        }
    }
}
