/*
 * Selects whether ApiClient encrypts bodies and NetworkListener decrypts replies.
 */
package app.data

sealed class EncryptionType {
    object Plain : EncryptionType()
    object Encrypted : EncryptionType()
}
