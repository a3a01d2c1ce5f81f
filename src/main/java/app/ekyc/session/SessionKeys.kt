package app.ekyc.session

import java.io.StringWriter
import java.security.PrivateKey
import java.security.PublicKey

data class SessionKeys(
    var AES256Key: ByteArray? = null,
    var encryptedAES256Key: ByteArray? = null,
    var RSAPrivateKey: PrivateKey? = null,
    var RSAPublicKey: PublicKey? = null,
    var writer: StringWriter? = null,
    var sessionId: String? = null
)
