/*
 * Models a call's outcome as response text, a thrown exception, or a code with message.
 */
package app.ekyc.session

sealed class ApiResult {
  data class Success(val response: String) : ApiResult()
  data class Failure(val exception: Exception) : ApiResult()
  data class Error(val code: Int, val message: String) : ApiResult()
}
