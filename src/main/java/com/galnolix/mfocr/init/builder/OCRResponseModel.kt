package com.galnolix.mfocr.init.builder

sealed class OCRResponseModel {
    data class Success(val data: VIDVOCRData) : OCRResponseModel()
    /**
     * Codes 6001 to 6003 come from OCRBuilder.start for a blank token, base URL or bundle key.
     */
    data class BuilderError(val code: Int, val message: String) : OCRResponseModel()

    /**
     * Failure and exit carry the last successful data of the run, if any.
     */
    data class ServiceFailure(val code: Int, val message: String, val data: VIDVOCRData?) : OCRResponseModel()
    data class Exit(val step: String, val data: VIDVOCRData?) : OCRResponseModel()
}
