/*
 * Sends an authenticated API request and returns a LiveData that SessionResponseListener fills
 * when the reply arrives. A SessionState shapes the body: Loading sends it unchanged, Ready sends
 * it unchanged but flagged SESSION-ENCRYPTED, and Idle replaces it with an AES-encrypted envelope
 * built from the key blob in SettingsSingleton.config. baseUrl and accessToken must be set first,
 * and Idle requests need the key material that a finished Ready exchange stores.
 */
package app.ekyc.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ekyc.session.ApiClient.ApiRequest
import app.face.HttpMethod
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.spongycastle.util.encoders.Base64

object ApiService {
    var baseUrl: String = ""
    var accessToken: String = ""
    fun sendRequest(
        method: HttpMethod,
        url: String,
        headers: HashMap<String, String>,
        body: JSONObject?,
        encryptionType: SessionState
    ): LiveData<ApiResult> {
        // A blank token throws IllegalStateException. After that, the caller's headers map is
        // changed in place, and any Authorization entry it held is replaced.
        check(accessToken.isNotBlank()) { "Access token can't be null or blank" }
        headers.putAll(
            mapOf(
                "Authorization" to "Bearer $accessToken",
            )
        )
        var requestBody = body
        // Both sides of `and` are evaluated. A null body gets no encryption and no
        // SESSION-ENCRYPTED header in any state.
        if ((requestBody != null) and (encryptionType != SessionState.Loading)) {
            if (encryptionType == SessionState.Ready) {
                headers["SESSION-ENCRYPTED"] = "true"
            } else if (encryptionType == SessionState.Idle) {
                headers["SESSION-ENCRYPTED"] = "true"

                // The stored key blob holds the AES key in bytes 0..32 and the IV in bytes 38..54
                val bytes = SettingsSingleton.config!!.aesKey
                val json = requestBody.toString().toByteArray()
                val iv = bytes?.copyOfRange(38, 54)
                val skeySpec = SecretKeySpec(bytes?.copyOfRange(0, 32), "AES")
                val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IvParameterSpec(iv))
                val encryptedText = cipher.doFinal(json)
                val jsonObject = JSONObject()
                // The envelope holds the session id, the RSA-wrapped key blob and the ciphertext,
                // with the binary parts as Base64 text.
                jsonObject.put("session_id", ConfigHolder.uniqueSessionID)
                jsonObject.put(
                    "key",
                    Base64.encode(SettingsSingleton.config!!.encryptedAES256Key).toString(Charsets.UTF_8)
                )
                jsonObject.put("data", Base64.encode(encryptedText).toString(Charsets.UTF_8))
                requestBody = jsonObject
            }
        }
        val result = MutableLiveData<ApiResult>()
        ApiRequest.Builder(method)
            .setUrl(
                baseUrl.run {
                    // A blank baseUrl fails here, after any encryption has already been done.
                    check(this.isNotBlank()) { "Base URL can't be null or blank" }
                    this + url
                }
            )
            .setRequestHeaders(headers)
            .apply {
                if (requestBody != null) {
                    setRequestBody(requestBody)
                    setContentType("application/json")
                }
            }
            .setCallback(
                SessionResponseListener(
                    encryptionType,
                    result
                )
            )
            .build()
        return result
    }
}
