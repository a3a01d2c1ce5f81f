/*
 * Turns the callbacks of one request into a single ApiResult posted to the LiveData that
 * ApiService returned. Error responses become Error, and transport exceptions become Failure.
 * Successful JSON is handled by the request's SessionState: Loading passes it through, Idle
 * decrypts it, and Ready both decrypts it and sets up the AES key blob and its RSA-wrapped form
 * that later Idle requests send.
 */
package app.ekyc.session

import androidx.lifecycle.MutableLiveData
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import org.json.JSONObject
import org.spongycastle.util.encoders.Base64

class SessionResponseListener(
    private val encryptionType: SessionState,
    private val data: MutableLiveData<ApiResult>
) : JsonCallback {
    override fun onResult(errorResponse: ErrorResponse) {
        data.postValue(ApiResult.Error(errorResponse.code, errorResponse.message))
    }

    override fun onSuccess(jsonObject: JSONObject) {
        if (encryptionType == SessionState.Loading) {
            data.postValue(ApiResult.Success(jsonObject.toString()))
        } else if (encryptionType == SessionState.Ready) {
            // Decryption takes two steps. The "key" field is unwrapped with the RSA private key
            // from the SDK-session start, and the result serves as the AES key that decryptAes
            // applies to "data".
            val response = EncryptedResponse(
                jsonObject.getString("key"),
                jsonObject.getString("data")
            )
            val decryptedResponse: String = String(
                CryptoUtils.helper.decryptAes(
                    CryptoUtils.helper.decryptRsa(
                        Base64.decode(response.key!!),
                        SettingsSingleton.config!!.rsaPrivateKey!!
                    ),
                    Base64.decode(response.data)
                )!!,
                Charsets.UTF_8
            )
            // The server's public key arrives as PEM text in the decrypted JSON under
            // "first_name". The BEGIN and END lines are stripped so only the Base64 of the X.509
            // key remains.
            val serverPublicKeyPem= JSONObject(decryptedResponse).getString("first_name")
            val kf = KeyFactory.getInstance("RSA")
            val publicKey = kf.generatePublic(
                X509EncodedKeySpec(
                    Base64.decode(
                        serverPublicKeyPem.replace("-----BEGIN PUBLIC KEY-----\n","").replace("-----END PUBLIC KEY-----", "")
                    )
                )
            )
            val kgen = try {
                KeyGenerator.getInstance("AES")
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
            kgen.init(256) // key strength 256
            val aesKey = kgen.generateKey()
                val rnd: SecureRandom = SecureRandom()
                val iv = ByteArray(16)
                rnd.nextBytes(iv)
                val marker = "yfilav".toByteArray()
                // Key blob layout: AES key, fixed marker, IV
                val keyParts: List<ByteArray> = ArrayList(listOf(aesKey.encoded,marker,iv))
                val keyBlob: ByteArrayOutputStream = ByteArrayOutputStream()
                for (b in keyParts) {
                    keyBlob.write(b, 0, b.size)
                }
                SettingsSingleton.config!!.aesKey=keyBlob.toByteArray()
            // The whole blob, marker included, is wrapped with RSA-OAEP (SHA-256) under the server
            // key, and ApiService sends it Base64-encoded as "key". Failures are rethrown, not
            // posted.
            SettingsSingleton.config!!.encryptedAES256Key = try {
                Cipher.getInstance("RSA/NONE/OAEPWithSHA256AndMGF1Padding").run {
                    init(Cipher.ENCRYPT_MODE,publicKey)
                    doFinal(SettingsSingleton.config!!.aesKey)
                }
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
            data.postValue(ApiResult.Success(decryptedResponse))
        } else if (encryptionType == SessionState.Idle) {
            val response = EncryptedResponse(
                jsonObject.getString("key"),
                jsonObject.getString("data")
            )
            val privateKey = SettingsSingleton.config!!.rsaPrivateKey
            val keyBytes = CryptoUtils.helper.decryptRsa(Base64.decode(response.key), privateKey)
            val encryptedData = Base64.decode(response.data)
            var decryptedResponse: String? = null
            try {
                // Only an exception from decryptAes is posted as Failure. A Base64 or RSA error
                // above this block is thrown out of onSuccess.
                val decrypted = CryptoUtils.helper.decryptAes(keyBytes, encryptedData)
                if (decrypted != null) {
                    decryptedResponse = String(decrypted, Charsets.UTF_8)
                }
            } catch (e: Exception) {
                data.postValue(ApiResult.Failure(e))
                return
            }
            data.postValue(ApiResult.Success(decryptedResponse!!))
        }

    }

    override fun onError(e: Exception) {
        data.postValue(ApiResult.Failure(e))
    }

}
