/*
 * Holds mutable liveness-session settings in one process-wide instance. reset puts every field
 * back to its default. It gives ConfigManager a fresh SessionKeys, and it replaces extras with a
 * new map instead of clearing the old one, so anyone still holding the old map keeps its entries.
 */
package app.face

import java.io.InputStream
import me.galnolix.mflivenesssdk.builder.VidvLivenessListener
import me.galnolix.mflivenesssdk.builder.facematch.FacematchType
import me.galnolix.mflivenesssdk.builder.liveness.LivenessConfigurations

/**
 * What LivenessBuilder hands to the liveness screen for one session.
 */
class LivenessSession private constructor() {
    var listener: VidvLivenessListener? = null
    var selectedLanguage = Language.ENGLISH.code
    var bundleKey = ""
    val configManager: ConfigManager = ConfigManager.instance
    var token = ""
    var baseUrl = ""
    var facematchType: FacematchType? = null
    var livenessConfigurations: LivenessConfigurations? = null
    var extras: HashMap<String, String> = HashMap()
    /**
     * Set only through setSslCertificate and cleared by reset.
     */
    private var sslCertificate: InputStream? = null

    /**
     * The look-straight action; set by the liveness screen, it leads the sequence and follows each turn.
     */
    var lookStraightAction: FaceFilter? = null

    fun setSslCertificate(certificate: InputStream?) {
        sslCertificate = certificate
    }

    fun reset() {
        listener = null
        selectedLanguage = Language.ENGLISH.code
        bundleKey = ""
        configManager.config = SessionKeys()
        token = ""
        baseUrl = ""
        facematchType = null
        livenessConfigurations = null
        extras = HashMap()
        sslCertificate = null
        lookStraightAction = null
    }

    companion object {
        /**
         * Created eagerly with the class; every reader shares this one object.
         */
        val instance = LivenessSession()
    }
}
