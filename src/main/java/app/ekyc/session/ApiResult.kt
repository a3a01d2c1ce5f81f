package app.ekyc.session

/**
 * A call ends in exactly one of three outcomes: a body, a thrown exception, or a code with
 * message.
 */
sealed class ApiResult {
  data class SUCCESS(val response: String) : ApiResult()
  data class FAILURE(val e: Exception) : ApiResult()
  data class ERROR(val code: Int, val message: String) : ApiResult()
}
