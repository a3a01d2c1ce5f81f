/*
 * Builds authenticated HTTP requests from the shared baseUrl, accessToken and defaultHeaders,
 * which must be set before request is called, and hands them to a ConnectionTask. The result comes
 * back through the returned LiveData, which a NetworkListener fills later. With
 * EncryptionType.Encrypted, the JSON body is AES-encrypted with session keys from InstanceHolder
 * and wrapped in an envelope, and the listener decrypts the reply.
 */
package app.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.HttpHelper.ConnectionTask
import app.data.HttpHelper.HttpRequest
import app.face.HttpMethod
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.spongycastle.util.encoders.Base64

object ApiClient {
    var baseUrl = ""
    var accessToken = ""
    var defaultHeaders: HashMap<String, String> = hashMapOf()

    fun request(
        method: HttpMethod,
        url: String,
        headers: HashMap<String, String> = hashMapOf(),
        body: JSONObject? = null,
        encryptionType: EncryptionType = EncryptionType.Plain,
        progressCallback: IntCallback? = null
    ): LiveData<OcrResult> {
        // Default headers overwrite caller entries of the same name, and Authorization overwrites
        // both; the caller's map is changed in place.
        headers.putAll(defaultHeaders)
        headers.putAll(mapOf("Authorization" to "Bearer ${accessToken.takeIf { it.isNotBlank() } ?: throw IllegalStateException("Access token can't be null or blank")}"))

        var jsonObject: JSONObject? = null
        if (body != null) {
            when (encryptionType) {
                is EncryptionType.Plain -> {
                    jsonObject = body
                }
                is EncryptionType.Encrypted -> {
                    headers.put("SESSION-ENCRYPTED", "true")

                    val sessionKeys = InstanceHolder.instance
                    val encryptionKey = sessionKeys.AES256Key
                    val plainText = body.toString().toByteArray(Charsets.UTF_8)

                    // Bytes 0 to 31 form the AES-256 key, and the key material needs at least 54
                    // bytes or copyOfRange throws.
                    val skeySpec = SecretKeySpec(encryptionKey?.copyOfRange(0, 32), "AES")

                    val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

                    cipher.init(
                        Cipher.ENCRYPT_MODE,
                        skeySpec,
                        IvParameterSpec(
                            encryptionKey?.copyOfRange(38, 54)
                        )
                    )
                    val encryptedText: ByteArray = cipher.doFinal(plainText)

                    jsonObject = JSONObject().apply {
                        put("session_id", sessionKeys.sdkSessionID)
                        put("key", String(Base64.encode(sessionKeys.encryptedAES256Key)))
                        put("data", String(Base64.encode(encryptedText)))
                    }
                }
            }
        }

        val networkData = MutableLiveData<OcrResult>()
        with(ConnectionTask(HttpRequest(method))) {
            // The path is appended with no separator, so base "api/" plus "scan" gives "api/scan".
            val requestUrl = (baseUrl.takeIf { it.isNotBlank() }
                ?: throw IllegalStateException("Base URL can't be null or blank")) + url
            this.req.mUrl = requestUrl.takeIf {
                it.isNotBlank()
            } ?: throw IllegalArgumentException("Url can't be null or blank")
            this.req.headers.putAll(headers)

            if (jsonObject != null) {
                this.req.body = jsonObject.toString()
                this.req.headers.put("Content-Type", "application/json")
            }

            if (progressCallback != null) {
                this.req.progressCallback = progressCallback
            }
            // encryptionType is passed even when body is null, so the reply is still decrypted.
            this.req.networkListener = NetworkListener(encryptionType, networkData)

            // Posts the request to the priority handler thread
            this.runOnHandlerThread()
        }
        // Returned at once; observers get a value only when the listener posts one.
        return networkData
    }
}
