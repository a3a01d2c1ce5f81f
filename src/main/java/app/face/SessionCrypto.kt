/*
 * Encrypts outgoing JSON and decrypts responses with the keys of the current session held by the
 * ConfigManager singleton. Both operations need the config to be present and throw
 * NullPointerException otherwise.
 */
package app.face

import app.data.EncryptedResponse
import org.json.JSONObject
import org.spongycastle.util.encoders.Base64

class SessionCrypto {

    companion object {

        val configManager: ConfigManager = ConfigManager.instance
        /**
         * The value is read from the config on every access, so it follows any change to the
         * session.
         */
        val sessionId: String? get() = configManager.config?.sessionId

        // Encrypts the payload with the session AES key and wraps it with the session id and the encrypted key
        fun encryptSessionPayload(jsonObject: JSONObject): JSONObject {
            val aesKey = configManager.config!!.AES256Key
            val payload = jsonObject.toString().toByteArray()
            val encryptedPayload = HybridCipher.encryptAes(aesKey, payload)
            return JSONObject().apply {
                put("session_id", sessionId)
                // Sends the RSA-wrapped key alongside the data so the receiver can unwrap the AES
                // key itself.
                put("key", String(Base64.encode(configManager.config!!.encryptedAES256Key)))
                put("data", String(Base64.encode(encryptedPayload)))
            }
        }

        fun decryptResponse(encryptedResponse: EncryptedResponse): String {
            // The !! throws when AES decryption fails, because decryptPayload reports that case as
            // null.
            return HybridCipher.decryptPayload(encryptedResponse, configManager.config!!.RSAPrivateKey)!!
        }
    }
}
