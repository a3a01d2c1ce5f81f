package app.data

/**
 * This data class represents a captured document
 * @property bundleKey a key issued for the user to be able to use the OCR service
 * @property image image data of the captured document
 * @property side whether the document is a front side or a back side
 * @property validateData whether you want the service to validate data or not
 * @param language response language of the OCR service
 */
data class CapturedDocument(
    val bundleKey: String,
    val image: String,
    val side: CaptureSide,
    val validateData: Boolean,
    val language: String
)
