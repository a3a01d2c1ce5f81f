package com.galnolix.mfocr.init.builder

import android.content.Context
import android.content.Intent
import app.data.ApiClient
import app.data.InstanceHolder
import app.data.OCRUserData
import app.ekyc.session.SessionKeys
import com.galnolix.mfocr.init.ui.OCRActivity
import java.util.HashMap

/**
 * Collects the OCR step's settings, checks them in start and hands them to [ApiClient],
 * [InstanceHolder] and [OCRActivity].
 */
class OCRBuilder {
    private var baseUrl = ""
    private var token = ""
    private var bundleKey = ""
    private var language = "en"
    private var headers: HashMap<String, String> = HashMap()
    private var ocrConfigurations = OCRConfigurations(false)

    /**
     * Left uninitialized until sessionKeys() is called, so start throws without it.
     */
    private lateinit var mSessionKeys: app.data.SessionKeys

    fun baseURL(baseUrl: String) = apply { this.baseUrl = baseUrl }

    fun token(token: String) = apply { this.token = token }

    fun bundleKey(bundleKey: String) = apply { this.bundleKey = bundleKey }

    fun language(language: String) = apply { this.language = language }

    /**
     * Adds to headers from earlier calls; a repeated key takes the newer value.
     */
    fun addHeaders(headers: HashMap<String, String>) = apply { this.headers.putAll(headers) }

    fun ocrConfigurations(ocrConfigurations: OCRConfigurations) = apply { this.ocrConfigurations = ocrConfigurations }

    /**
     * @param sessionKeys the keys of the SDK session
     * @param bundleSessionId the id of the bundle session
     */
    fun sessionKeys(sessionKeys: SessionKeys, bundleSessionId: String) = apply {
        // Every key must be non-null; a missing one throws NullPointerException here, not at
        // start.
        mSessionKeys = app.data.SessionKeys(
            sessionKeys.aesKey!!, sessionKeys.encryptedAES256Key!!, sessionKeys.rsaPrivateKey!!,
            sessionKeys.sessionId!!, bundleSessionId
        )
    }

    /**
     * Reports the first missing value as a BuilderError (6001 token, 6002 base URL, 6003 bundle
     * key); otherwise opens [OCRActivity], which reports to [listener].
     */
    fun start(context: Context, response: OCRResponse) {
        // Checked in this order, so only the first missing value is reported; empty or
        // whitespace-only counts as missing.
        when {
            token.isBlank() -> response.onOCRResponse(OCRResponseModel.BuilderError(6001, "Access Token is required"))
            baseUrl.isBlank() -> response.onOCRResponse(OCRResponseModel.BuilderError(6002, "Base URL is required"))
            bundleKey.isBlank() -> response.onOCRResponse(OCRResponseModel.BuilderError(6003, "Bundle Key is required"))
            else -> {
                InstanceHolder.instance = mSessionKeys
                ApiClient.baseUrl = baseUrl
                ApiClient.accessToken = token
                ApiClient.defaultHeaders = headers
                // These statics are set before the activity starts because OCRActivity reads them,
                // the language already in attachBaseContext.
                listener = response
                activeLanguageCode = language
                // Only these options travel in the intent; keys, headers and the listener go
                // through static holders.
                val options = OCRUserData(bundleKey, language, ocrConfigurations.dataValidation, mSessionKeys.bundleSessionID)
                context.startActivity(Intent(context, OCRActivity::class.java).putExtra(OCRActivity.OPTIONS, options))
            }
        }
    }

    companion object {
        /**
         * Static, so a second start replaces the listener of a run still open.
         */
        lateinit var listener: OCRResponse
        // The language OCRActivity shows its screens in.
        lateinit var activeLanguageCode: String
    }
}
