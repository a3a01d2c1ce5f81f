package app.data

/**
 * Outcome of one OCR request: the (decrypted) response body, a coded error, or a transport failure.
 */
sealed class OcrResult {
    data class Success(val response: String) : OcrResult()
    /**
     * Error is a coded reply from the service; Failure wraps a thrown exception.
     */
    data class Error(val code: Int, val message: String, val extra: ExtraErrorData?) : OcrResult()
    data class Failure(val exception: Exception) : OcrResult()
}
