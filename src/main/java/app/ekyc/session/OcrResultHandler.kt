/*
 * Forwards each OCR response from the OCR library to the activity's view model as an OCRDone
 * event.
 */
package app.ekyc.session

import com.galnolix.mfocr.init.builder.OCRResponse
import com.galnolix.mfocr.init.builder.OCRResponseModel

import vidv.money.fellows.ekyc.init.ui.EKYCActivity

class OcrResultHandler(private val activity: EKYCActivity) : OCRResponse() {

    override fun onOCRResponse(response: OCRResponseModel) {
        activity.viewModel().onEvent(SdkEvent.OCRDone(response))
    }
}
