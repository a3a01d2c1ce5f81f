/*
 * Holds the Base64 key and data fields that NetworkListener reads from encrypted replies.
 */
package app.data

data class EncryptedResponse(
    var key: String? = "",
    var data: String? = ""
)
