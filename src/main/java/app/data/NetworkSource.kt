/*
 * Builds the JSON bodies of the two OCR calls and sends both as encrypted POSTs through ApiClient,
 * which returns the LiveData of OcrResult. fetchData uploads one side's image and forwards upload
 * progress to the callback; fetchEncrypted asks the service to combine earlier uploads by their
 * transaction IDs. The upload takes the bundle session ID from InstanceHolder, while the combine
 * call takes it from the request.
 */
package app.data

import androidx.lifecycle.LiveData
import app.face.HttpMethod
import org.json.JSONArray
import org.json.JSONObject

/**
 * The OCR data source: one side's upload (with progress) and the combined result, both sent
 * session-encrypted through [ApiClient].
 */
class NetworkSource : FetchSource {

    override fun fetchData(document: CapturedDocument, callback: IntCallback?): LiveData<OcrResult> =
        ApiClient.request(
            HttpMethod.POST, "/api/v1/ocr/upload/",
            body = JSONObject().apply {
                put("bundle_key", document.bundleKey)
                put("bundle_session_id", InstanceHolder.instance.bundleSessionID)
                // The service gets the lowercase strings front and back, not the enum names.
                put("side", if (document.side == CaptureSide.FrontSide) "front" else "back")
                put("image", document.image)
                put("validate_data", document.validateData)
                put("language", document.language)
            },
            encryptionType = EncryptionType.Encrypted,
            progressCallback = callback
        )

    override fun fetchEncrypted(request: EncryptedRequest): LiveData<OcrResult> =
        ApiClient.request(
            HttpMethod.POST, "/api/v1/ocr/combine/",
            body = JSONObject().apply {
                put("bundle_key", request.bundleKey)
                put("bundle_session_id", request.sessionID)
                // The transaction IDs go out as a JSON array.
                put("transaction_ids", JSONArray(request.transactionIDs))
                put("validate_data", request.validateData)
                put("language", request.language)
            },
            encryptionType = EncryptionType.Encrypted
        )
}
