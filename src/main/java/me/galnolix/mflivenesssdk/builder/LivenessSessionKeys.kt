/*
 * Mutable holder for one liveness session's key material and session id, with every field null
 * until assigned.
 */
package me.galnolix.mflivenesssdk.builder

import java.security.PrivateKey

data class LivenessSessionKeys(
    var AES256Key: ByteArray? = null,
    var encryptedAES256Key: ByteArray? = null,
    var RSAPrivateKey: PrivateKey? = null,
    var sessionId: String? = null
) {

}
