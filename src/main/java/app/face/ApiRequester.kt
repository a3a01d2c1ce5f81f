/*
 * Sends HTTP requests for the liveness session and hands back each outcome as LiveData. request
 * adds the session's bearer token to the caller's headers, prefixes the session base URL and, in
 * NoAuth mode, swaps the JSON body for its encrypted form. The reply goes to a ResponseHandler
 * that posts Success, Error or Failure. In NoAuth mode a successful reply is read as key and data
 * fields and decrypted before it is posted, so the same AuthMode steers both directions.
 */
package app.face

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.EncryptedResponse
import org.json.JSONObject

internal object ApiRequester {
    private fun authHeaders() = mapOf("Authorization" to "Bearer ${LivenessSession.instance.token}")


    fun request(
        method: HttpMethod,
        url: String,
        headers: HashMap<String, String> = HashMap(),
        jsonObject: JSONObject? = null,
        encryptionType: AuthMode = AuthMode.TokenAuth
    ): LiveData<ApiResult> {
        // This changes the caller's map in place, so an Authorization entry the caller supplied is
        // replaced by the session token.
        headers.putAll(authHeaders())

        // falls back to the plain body when encryption yields nothing
        val body: JSONObject? = jsonObject?.let {
            // A null jsonObject skips this block entirely, so no body is encrypted and no
            // SESSION-ENCRYPTED header is added.
            applyEncryption(encryptionType, headers, it) ?: it
        }

        // The LiveData is returned at once and filled later, when the handler posts a result.
        val data = MutableLiveData<ApiResult>()
        HttpClient.HttpRequest(method)
            .setUrl(LivenessSession.instance.baseUrl + url)
            .addHeaders(headers)
            .setJsonBody(body)
            .execute(ResponseHandler(encryptionType, data))
        return data
    }

    private fun applyEncryption(
        encryptionType: AuthMode,
        headers: HashMap<String, String>,
        jsonObject: JSONObject
    ): JSONObject? = when (encryptionType) {
        is AuthMode.TokenAuth -> jsonObject
        is AuthMode.NoAuth -> {
            // The header is set before encryption runs, so it is on the request whatever
            // encryptSessionPayload returns.
            headers["SESSION-ENCRYPTED"] = "true"
            SessionCrypto.encryptSessionPayload(jsonObject)
        }
    }

    /**
     * Keeps the request's AuthMode so the reply is handled in the same mode it was sent in.
     */
    private class ResponseHandler(
        private val encryptionType: AuthMode,
        private val data: MutableLiveData<ApiResult>
    ) : LivenessCallback {
        override fun onSuccess(jsonObject: JSONObject) {
            postResponse(encryptionType, jsonObject, data)
        }
        override fun onResult(errorResponse: ErrorResponse) {
            data.postValue(ApiResult.Error(errorResponse.message, errorResponse.code))
        }
        override fun onFailure(e: Exception) {
            data.postValue(ApiResult.Failure(e))
        }
    }

    private fun postResponse(
        encryptionType: AuthMode,
        jsonObject: JSONObject,
        data: MutableLiveData<ApiResult>
    ) {
        when (encryptionType) {
            is AuthMode.TokenAuth -> {
                data.postValue(ApiResult.Success(jsonObject.toString()))
            }
            is AuthMode.NoAuth -> {
                // getString throws if either field is missing; nothing here catches it, so no
                // value is posted then.
                val payload = SessionCrypto.decryptResponse(parseKeyData(jsonObject))
                data.postValue(ApiResult.Success(payload))
            }
        }
    }

    private fun parseKeyData(jsonObject: JSONObject): EncryptedResponse {
        return EncryptedResponse(key = jsonObject.getString("key"), data = jsonObject.getString("data"))
    }
}
