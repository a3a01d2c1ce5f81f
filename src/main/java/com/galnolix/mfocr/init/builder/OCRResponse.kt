package com.galnolix.mfocr.init.builder

/**
 * Receives every outcome of the OCR step: success, builder errors, failures and exit.
 */
abstract class OCRResponse {
    /**
     * Builder errors arrive synchronously inside OCRBuilder.start, before any screen opens.
     */
    abstract fun onOCRResponse(response: OCRResponseModel)
}
