/*
 * Side, code and message of a failure that CaptureViewModel holds back.
 */
package app.data

data class CapturedDocumentError(
    val side: CaptureSide, val code: Int, val message: String
)
