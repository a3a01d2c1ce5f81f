/*
 * Holds a nullable key and data string pair, both defaulting to empty.
 */
package app.ekyc.session

data class EncryptedResponse(
    var key: String? = "",
    var data: String? = ""
)
