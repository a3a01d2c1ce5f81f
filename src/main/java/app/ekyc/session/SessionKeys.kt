/*
 * Holds nullable key material and a session id, all null by default; as a data class it compares
 * ByteArray fields by reference.
 */
package app.ekyc.session

import java.io.StringWriter
import java.security.PrivateKey
import java.security.PublicKey

data class SessionKeys(
    var aesKey: ByteArray? = null,
    var encryptedAES256Key: ByteArray? = null,
    var rsaPrivateKey: PrivateKey? = null,
    var rsaPublicKey: PublicKey? = null,
    var writer: StringWriter? = null,
    var sessionId: String? = null
)
