/*
 * Holds the error code, message and optional extras that ResponseParser builds and NetworkListener
 * forwards.
 */
package app.data

data class ErrorResponse(
    var code: Int,
    var message: String,
    val extra: ExtraErrorData?
)
