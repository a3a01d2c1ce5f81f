package me.galnolix.mflivenesssdk.builder.liveness

import android.content.Context
import android.content.Intent
import app.face.Language
import app.face.LivenessError
import app.face.LivenessSession
import app.face.SessionKeys
import java.io.InputStream
import java.util.HashMap
import java.util.HashSet
import me.galnolix.mflivenesssdk.builder.LivenessSessionKeys
import me.galnolix.mflivenesssdk.builder.VidvLivenessListener
import me.galnolix.mflivenesssdk.builder.VidvLivenessResponse
import me.galnolix.mflivenesssdk.presentation.LivenessHostActivity

/**
 * Collects session settings, validates them in build and hands them to the shared LivenessSession
 * before opening the host activity.
 */
class LivenessBuilder {
    private var baseUrl = ""
    private var bundleKey = ""
    private var token = ""
    private var language = Language.ENGLISH.code
    /**
     * Headers from repeated addHeaders calls accumulate; a later key overwrites an earlier one.
     */
    private var headers: HashMap<String, String> = HashMap()
    private var sslCertificate: InputStream? = null

    /**
     * Left uninitialized until sessionKeys() is called, so build throws
     * UninitializedPropertyAccessException without it.
     */
    private lateinit var mSessionKeys: SessionKeys
    internal val mActions: HashSet<ActiveLivenessActions> = HashSet()
    private var livenessConfigurations = LivenessConfigurations()

    /**
     * @param language selected language
     */
    fun language(language: String): LivenessBuilder {
        this.language = language
        return this
    }

    /**
     * @param certificate SSL certificate used for the connection to the server
     */
    fun addSSLCertificate(certificate: InputStream): LivenessBuilder {
        this.sslCertificate = certificate
        return this
    }

    /**
     * @param sessionKeys required session keys for encryption/decryption of traffic
     */
    fun sessionKeys(sessionKeys: LivenessSessionKeys): LivenessBuilder {
        // The caller's LivenessSessionKeys is converted into the internal SessionKeys form at call
        // time.
        this.mSessionKeys = SessionKeys(sessionKeys.AES256Key, sessionKeys.encryptedAES256Key, sessionKeys.RSAPrivateKey, sessionKeys.sessionId)
        return this
    }

    /**
     * @param baseUrl vidv base URL for integration
     */
    fun baseURL(baseUrl: String): LivenessBuilder {
        this.baseUrl = baseUrl
        return this
    }

    /**
     * @param bundleKey the bundle key of the application
     */
    fun bundleKey(bundleKey: String): LivenessBuilder {
        this.bundleKey = bundleKey
        return this
    }

    /**
     * @param livenessConfigurations active liveness configurations for customizing session
     */
    fun activeLiveness(livenessConfigurations: LivenessConfigurations): LivenessBuilder {
        this.livenessConfigurations = livenessConfigurations
        return this
    }

    /**
     * @param token session token
     */
    fun token(token: String): LivenessBuilder {
        this.token = token
        return this
    }

    /**
     * @param headers extra headers handed to the sdk
     */
    fun addHeaders(headers: HashMap<String, String>) = apply {
        // Merges rather than replaces, unlike the other setters.
        this.headers.putAll(headers)
    }

    /**
     * @param activity the current android [Activity] context.
     * @param vidvLivenessListener the implemented [VidvLivenessListener] interface.
     */
    fun build(activity: Context, vidvLivenessListener: VidvLivenessListener) {
        // Checks run in order and stop at the first failure, so the listener gets one BuilderError
        // per build call.
        if (checkBaseUrl(baseUrl, vidvLivenessListener) && checkBundleKey(bundleKey, vidvLivenessListener)) {
            // throws if sessionKeys() was never called
            mSessionKeys
            // Its result is ignored; it always returns true.
            validateSessionKeys()
            // validateLiveness may fill in default actions and numberOfInstructions on the shared
            // configuration object.
            if (checkToken(token, vidvLivenessListener) && validateLiveness(vidvLivenessListener)) {
                LivenessSession.instance.apply {
                    // reset comes first so nothing from a previous session survives before the new
                    // values are set.
                    reset()
                    listener = vidvLivenessListener
                    selectedLanguage = this@LivenessBuilder.language
                    bundleKey = this@LivenessBuilder.bundleKey
                    configManager.config = mSessionKeys
                    token = this@LivenessBuilder.token
                    baseUrl = this@LivenessBuilder.baseUrl
                    facematchType = this@LivenessBuilder.livenessConfigurations.mFacematch
                    livenessConfigurations = this@LivenessBuilder.livenessConfigurations
                    // The builder's own map is passed, so later addHeaders calls on this builder
                    // also reach the state.
                    extras = this@LivenessBuilder.headers
                    setSslCertificate(this@LivenessBuilder.sslCertificate)
                }
                // Launched only after LivenessSession is fully populated, since the activity takes
                // its session from there.
                activity.startActivity(Intent(activity, LivenessHostActivity::class.java))
            }
        }
    }

    internal fun checkBaseUrl(baseUrl: String, vidvLivenessListener: VidvLivenessListener): Boolean {
        if (baseUrl.isBlank()) {
            LivenessError.VIDV_LIVENESS_BASE_URL_IS_BLANK.let {
                vidvLivenessListener.onLivenessResult(
                    VidvLivenessResponse.BuilderError(
                        it.code,
                        it.message
                    )
                )
            }
            return false
        }
        return true
    }

    internal fun checkToken(token: String, vidvLivenessListener: VidvLivenessListener): Boolean {
        if (token.isBlank()) {
            LivenessError.VIDV_LIVENESS_TOKEN_IS_BLANK.let {
                vidvLivenessListener.onLivenessResult(
                    VidvLivenessResponse.BuilderError(
                        it.code,
                        it.message
                    )
                )
            }
            return false
        }
        return true
    }

    internal fun checkBundleKey(bundleKey: String, vidvLivenessListener: VidvLivenessListener): Boolean {
        if (bundleKey.isBlank()) {
            LivenessError.VIDV_LIVENESS_BUNDLE_KEY_IS_BLANK.let {
                vidvLivenessListener.onLivenessResult(
                    VidvLivenessResponse.BuilderError(
                        it.code,
                        it.message
                    )
                )
            }
            return false
        }
        return true
    }

    internal fun validateLiveness(vidvLivenessListener: VidvLivenessListener): Boolean {
        return livenessConfigurations.build(vidvLivenessListener)
    }

    fun validateSessionKeys(): Boolean {
        return true
    }

}
