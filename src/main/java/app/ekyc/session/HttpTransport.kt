/*
 * Starts two kinds of session. The SDK-session start makes a fresh RSA key pair, stores both
 * halves, the public key's PEM text and a new session id in SettingsSingleton.config and
 * ConfigHolder, and posts them with SessionState.Ready so the reply is decrypted with that private
 * key. The bundle-session start posts only the bundle key and language with SessionState.Idle, so
 * its body is encrypted with the key blob left by the Ready reply. It must follow a finished
 * SDK-session start.
 */
package app.ekyc.session

import android.os.Build
import androidx.lifecycle.LiveData
import app.face.HttpMethod
import java.io.IOException
import java.io.StringWriter
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import org.json.JSONObject
import org.spongycastle.util.io.pem.PemObject
import org.spongycastle.util.io.pem.PemWriter

class HttpTransport : ResultRepository {
    override fun fetch(data: StartSDKSessionData): LiveData<ApiResult> {

        val rsaKeyPairGenerator: KeyPairGenerator = try {
            KeyPairGenerator.getInstance("RSA")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
        rsaKeyPairGenerator.initialize(2048) // key size is 1024 or larger
        val rsaKeyPair = rsaKeyPairGenerator.genKeyPair()
        SettingsSingleton.config!!.rsaPrivateKey = rsaKeyPair.private
        SettingsSingleton.config!!.rsaPublicKey = rsaKeyPair.public
        // The key's X.509 encoding is written as a PEM PUBLIC KEY block. An IOException is only
        // printed, and whatever text the writer holds is stored.
        val stringWriter = StringWriter()
        val pemWriter = PemWriter(stringWriter)
        try {
            val pemObject = PemObject("PUBLIC KEY", SettingsSingleton.config!!.rsaPublicKey!!.encoded)
            pemWriter.writeObject(pemObject)
            pemWriter.flush();pemWriter.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        SettingsSingleton.config!!.writer = stringWriter
        val jsonObject = JSONObject()
        // Before API 26 a random UUID string is the id. From API 26, 20 random bytes encode to a
        // 27-character URL-safe id (160 bits at 6 bits per character, rounded up, with no
        // padding).
        val sessionId = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ConfigHolder.uniqueSessionID= UUID.randomUUID().toString()
            ConfigHolder.uniqueSessionID
        } else {
            val secRandom = SecureRandom()
            val base64Enc = Base64.getUrlEncoder().withoutPadding()
            val randomBytes = ByteArray(20)
            secRandom.nextBytes(randomBytes)
            ConfigHolder.uniqueSessionID= base64Enc.encodeToString(randomBytes)
            ConfigHolder.uniqueSessionID
        }
        SettingsSingleton.config!!.sessionId=ConfigHolder.uniqueSessionID
        jsonObject.put("session_id",sessionId)
        jsonObject.put("udid",data.deviceID)
        jsonObject.put(
            "phone_details", "${Build.VERSION.RELEASE};${Build.MODEL}"
        )
        // The reply's key field is later unwrapped with the matching private key.
        jsonObject.put("key", SettingsSingleton.config!!.writer.toString())
        jsonObject.put("lang",data.language)
        jsonObject.put("bundle_key",data.bundleKey)
        return ApiService.sendRequest(
            HttpMethod.POST,
            "/api/v1/sdk-session/start/", HashMap(), jsonObject, SessionState.Ready
        )
    }

    override fun fetch(data: StartBundleSessionData): LiveData<ApiResult> {
        val jsonObject = JSONObject()
        jsonObject.put("bundle_key",data.bundleKey)
        jsonObject.put("lang",data.language)
        return ApiService.sendRequest(
            HttpMethod.POST,
            "/api/v1/bundle/start-session/", HashMap(), jsonObject, SessionState.Idle
        )

    }
}
