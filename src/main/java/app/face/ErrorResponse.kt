/*
 * An immutable value pairing an error's message text with its numeric code.
 */
package app.face

data class ErrorResponse(val message: String, val code: Int)
