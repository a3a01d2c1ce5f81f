/*
 * Collects eKYC session settings through chained setters and checks them in start before opening
 * EKYCActivity. start reports a missing token, base URL or bundle key to the callback as builder
 * errors 6001 to 6003. It then checks any OCR and liveness configurations and only afterwards
 * calls launchEkyc. launchEkyc copies the URL and token into ApiService, passes the settings in an
 * Intent, and keeps the callback and language in companion fields that outlive the builder.
 */
package vidv.money.fellows.ekyc.init.builder

import android.content.Context
import android.content.Intent
import app.ekyc.session.ApiService
import app.ekyc.session.LivenessListenerAdapter
import app.ekyc.session.VIDVUserData
import app.face.LivenessError
import com.galnolix.mfocr.init.builder.OCRConfigurations
import me.galnolix.mflivenesssdk.builder.liveness.LivenessConfigurations
import vidv.money.fellows.ekyc.init.ui.EKYCActivity
import java.io.InputStream

class VIDVMFBuilder {
    private lateinit var accessToken: String
    private lateinit var mBaseUrl: String
    private lateinit var mBundleKey: String
    /**
     * Defaults to "en" when language is never called.
     */
    private var languageCode: String = VIDVMFLanguage.ENGLISH.code
    private  var ocrConfiguration: OCRConfigurations? = null
    private var livenessConfiguration: LivenessConfigurations? = null
    // set by the liveness listener when building the liveness configuration fails
    internal var errorCode: Int? = null
    internal var errorMessage: String? = null
    private var headers: HashMap<String, String> = hashMapOf()


    companion object {
        // Shared across instances: each launchEkyc call overwrites the values an earlier builder
        // left.
        lateinit var responseCallback: VIDVMFCallback
        lateinit var activeLanguageCode: String
    }

     fun token(token: String): VIDVMFBuilder {
        accessToken = token
        return this
    }

     fun baseUrl(url: String): VIDVMFBuilder {
        mBaseUrl = url
        return this
    }

     fun bundleKey(key: String): VIDVMFBuilder {
        mBundleKey = key
        return this
    }
    /*
    * Translations
    * */
     fun language(language: VIDVMFLanguage): VIDVMFBuilder {
        languageCode = language.code
        return this
    }

    /*
    * OCR Configurations
    * */
     fun ocrConfiguration(ocrConfigurations: OCRConfigurations): VIDVMFBuilder {
        ocrConfiguration = ocrConfigurations
        return this
    }

    /*
    * Liveness Configurations
    * */
     fun livenessConfiguration(activeLiveness: LivenessConfigurations): VIDVMFBuilder {
        livenessConfiguration = activeLiveness
        return this
    }

    /*
    * config headers
    * */
    fun addHeaders(headers : HashMap<String, String>) : VIDVMFBuilder{
        // Replaces the whole map instead of merging, so only the last call's headers are kept.
        this.headers = headers
        return this
    }

    /*
    * Certificate
    * */
    fun addSSLCertificate(certificate : InputStream) : VIDVMFBuilder {
        return this
    }

    /*
    * Start
    * */
     fun start(context: Context, response: VIDVMFCallback) {
        // Checks run in order, so only the first missing value is reported; with no token and no
        // base URL, only 6001 arrives.
        when {
            !::accessToken.isInitialized -> {
                response.onVIDVMFResult(response = (VIDVMFResponse.BuilderError(6001, "Access Token is required")))
                return
            }
            !::mBaseUrl.isInitialized -> {
                response.onVIDVMFResult(response = (VIDVMFResponse.BuilderError(6002, "Base URL is required")))
                return
            }
            !::mBundleKey.isInitialized -> {
                response.onVIDVMFResult(response = (VIDVMFResponse.BuilderError(6003, "Bundle Key is required")))
                return
            }
            // A null configuration counts as passing; when both pass, this empty branch falls
            // through to launchEkyc. The else branch calls validate and build again to tell which
            // one failed.
            ocrConfiguration?.validate() != false && livenessConfiguration?.build(LivenessListenerAdapter(this)) != false -> {

            }
            else -> {
                 // A failed OCR validation returns without calling the callback.
                 if(ocrConfiguration?.validate() == false) {
                     return
                 }else if (livenessConfiguration?.build(LivenessListenerAdapter(this)) != false) {
                     // Reached when the second build call does not return false; nothing is
                     // reported.
                     return
                 }else if (ocrConfiguration != null && errorCode == LivenessError.VIDV_LIVENESS_FACEMATCH_NOT_EXISTS.code) {

                 } else {
                     // Other liveness failures are reported with errorCode and errorMessage. When
                     // OCR is configured and the code is VIDV_LIVENESS_FACEMATCH_NOT_EXISTS, the
                     // empty branch above launches anyway.
                     response.onVIDVMFResult(response = VIDVMFResponse.BuilderError(errorCode!!, errorMessage!!))
                     return
                 }
             }
         }
        launchEkyc(context,response)
    }

    private fun launchEkyc(context: Context, callback: VIDVMFCallback){
        // start only proves these values are initialized; a blank value still throws
        // IllegalArgumentException here, before any activity starts.
        mBaseUrl.takeUnless { it.isNullOrBlank() }
            ?.let { ApiService.baseUrl = it }
            ?: throw IllegalArgumentException("Base URL can't be null or blank")

        accessToken.takeUnless { it.isNullOrBlank() }
            ?.let { ApiService.accessToken = it }
            ?: throw IllegalArgumentException("Access token can't be null or blank")

        val intent = Intent(context, EKYCActivity::class.java)

        val vidvUserData = VIDVUserData(
            baseUrl = mBaseUrl, token = accessToken, bundleKey = mBundleKey,
            language = languageCode, headers = headers, ocr = ocrConfiguration
        )

        // Liveness settings go through this static field, not through the Intent extras.
        VIDVUserData.livenessConfigurations = livenessConfiguration

        // The other settings go in the extra keyed "options".
        intent.putExtra("options", vidvUserData)
        responseCallback = callback
        activeLanguageCode = vidvUserData.language
        context.startActivity(intent)
    }
}
