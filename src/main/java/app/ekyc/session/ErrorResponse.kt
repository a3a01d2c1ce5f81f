/*
 * Pairs a numeric error code with a message, as ErrorResponseParser builds.
 */
package app.ekyc.session

data class ErrorResponse(
    var code: Int,
    var message: String
)
