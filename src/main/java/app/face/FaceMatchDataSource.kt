/*
 * Sends face-match requests as JSON POSTs with AuthMode.NoAuth and returns the requester's
 * LiveData of ApiResult. Both calls carry the bundle key and the first image. One pairs the image
 * with a transaction ID and headers from the shared session; the other pairs it with a second
 * image.
 */
package app.face

import androidx.lifecycle.LiveData
import org.json.JSONException
import org.json.JSONObject

internal class FaceMatchDataSource(private val bundleKey: String) : LivenessApi {
    /**
     * Both match calls post to this same path and differ only in their body fields and headers.
     */
    private val matchPath = "/api/v1/face/match/"

    /**
     * Matching by transaction sends one image with a transaction ID and passes LivenessSession extras as
     * headers.
     */
    override fun matchByTransaction(
        firstImage: String,
        transactionID: String
    ): LiveData<ApiResult> {
        val jsonBody = JSONObject()
        try {
            jsonBody.put("bundle_key", bundleKey)
            jsonBody.put("first_img", firstImage)
            jsonBody.put("transaction_id", transactionID)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The extras are read from the shared LivenessSession at call time, so the headers are
        // whatever map the session holds when the match runs.
        return ApiRequester.request(
            method = HttpMethod.POST,
            url = matchPath,
            jsonObject = jsonBody,
            headers = LivenessSession.instance.extras,
            encryptionType = AuthMode.NoAuth
        )
    }

    /**
     * Matching two images sends no extra headers.
     */
    override fun matchImages(
        firstImage: String,
        secondImage: String
    ): LiveData<ApiResult> {
        val jsonBody = JSONObject()
        try {
            jsonBody.put("bundle_key", bundleKey)
            jsonBody.put("first_img", firstImage)
            jsonBody.put("second_img", secondImage)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ApiRequester.request(
            method = HttpMethod.POST,
            url = matchPath,
            jsonObject = jsonBody,
            encryptionType = AuthMode.NoAuth,
        )
    }
}
