package app.face

/**
 * Outcome of an API call: a body, a server error with code, or a thrown exception.
 */
internal sealed class ApiResult {
    data class SUCCESS(val response: String) : ApiResult()
    data class ERROR(val message: String?, val code: Int) : ApiResult()
    data class FAILURE(val e: Exception) : ApiResult()
}
