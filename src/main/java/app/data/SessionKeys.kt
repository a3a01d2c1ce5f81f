package app.data

import java.security.PrivateKey

/**
 * This data class holds the AES256 and RSA keys and the session IDs of a session
 * @property AES256Key AES256 key
 * @property encryptedAES256Key encrypted AES256 key
 * @property RSAPrivateKey RSA private key
 * @property sdkSessionID SDK session ID
 * @property bundleSessionID bundle session ID
 */
data class SessionKeys(
    val AES256Key: ByteArray,
    val encryptedAES256Key: ByteArray,
    val RSAPrivateKey: PrivateKey,
    val sdkSessionID: String,
    val bundleSessionID: String
)
