/*
 * Receives the outcome of one request and posts it as an OcrResult into the LiveData that
 * ApiClient returned. postValue lets these callbacks run off the main thread. Server errors become
 * Error, and transport or AES failures become Failure. For encrypted replies, the Base64 key field
 * is RSA-decrypted with the session private key, and the result is sliced into an AES key and IV
 * the same way ApiClient slices its key.
 */
package app.data

import androidx.lifecycle.MutableLiveData
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.spongycastle.util.encoders.Base64

class NetworkListener(
    private val encryptionType: EncryptionType,
    private val responseData: MutableLiveData<OcrResult>
) : ResponseCallback {

    override fun onErrorResponse(errorResponse: ErrorResponse) {
        responseData.postValue(
            OcrResult.Error(
                errorResponse.code,
                errorResponse.message,
                errorResponse.extra
            )
        )
    }

    override fun onJson(jsonObject: JSONObject) {
        when (encryptionType) {
            is EncryptionType.Plain -> responseData.postValue(OcrResult.Success(jsonObject.toString()))

            is EncryptionType.Encrypted -> {
                val encryptResponse =
                    EncryptedResponse(jsonObject.getString("key"), jsonObject.getString("data"))

                val rsaPrivateKey = InstanceHolder.instance.RSAPrivateKey
                val encryptedSSEKey = Base64.decode(encryptResponse.key)

                // Decrypt the session key with RSA using OAEP padding with SHA-256 and MGF1
                val decryptedByteArray: ByteArray? = try {

                    val cipher: Cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA256AndMGF1Padding")

                    cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey)
                    cipher.doFinal(encryptedSSEKey)
                } catch (e: Exception) {
                    // Unlike the AES step below, an RSA failure is rethrown instead of posted, so
                    // no Failure reaches observers.
                    throw RuntimeException(e)
                }

                val encryptedByteResponse = Base64.decode(encryptResponse.data)

                // Decrypt the data with AES using a 256-bit key, CBC mode and PKCS5Padding
                val plainTextResponse: String? = try {

                    val skeySpec = SecretKeySpec(
                        decryptedByteArray?.copyOfRange(
                            0,
                            32
                        ), "AES"
                    )
                    val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

                    // Bytes 38 to 53 are the 16-byte IV, and bytes 0 to 31 above are the AES-256
                    // key.
                    val iv: ByteArray? = decryptedByteArray?.copyOfRange(38, 54)
                    cipher.init(
                        Cipher.DECRYPT_MODE,
                        skeySpec,
                        IvParameterSpec(iv)
                    )
                    val decrypted: ByteArray? = cipher.doFinal(encryptedByteResponse)
                    // Kotlin's String(ByteArray) decodes as UTF-8, which matches how ApiClient
                    // encodes request bodies.
                    if (decrypted != null) String(decrypted) else null
                } catch (e: Exception) {
                    responseData.postValue(OcrResult.Failure(e))
                    // Returning here stops the Success post below from running after a Failure.
                    return
                }

                responseData.postValue(OcrResult.Success(plainTextResponse!!))
            }
        }
    }

    override fun onError(e: Exception) {
        responseData.postValue(OcrResult.Failure(e))
    }
}
