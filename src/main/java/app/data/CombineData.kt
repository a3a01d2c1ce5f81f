/*
 * Immutable inputs of an encrypted fetch, passed through CombineRepository.loadEncrypted.
 */
package app.data

data class EncryptedRequest(
    val bundleKey: String,
    val transactionIDs: List<String>,
    val sessionID: String,
    val validateData: Boolean,
    val language: String
)
