/*
 * Holds one session's AES key, the wrapped form of that key, the RSA private key and the session
 * id, each defaulting to null.
 */
package app.face

import java.security.PrivateKey

data class SessionKeys(
    val AES256Key: ByteArray? = null,
    val encryptedAES256Key: ByteArray? = null,
    val RSAPrivateKey: PrivateKey? = null,
    val sessionId: String? = null
)
