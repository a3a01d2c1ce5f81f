/*
 * Outcome of a call: success body, server error, or thrown exception.
 */
package app.face

sealed class ApiResult {
    data class Success(val response: String) : ApiResult()
    data class Error(val message: String?, val code: Int) : ApiResult()
    data class Failure(val e: Exception) : ApiResult()
}
