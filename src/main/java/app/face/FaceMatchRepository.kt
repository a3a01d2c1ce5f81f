package app.face

import androidx.lifecycle.LiveData
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends face images for matching; both calls post to the same path with bundle_key.
 */
internal class FaceMatchRepository(private val bundlekey: String) : LivenessApi {
    private val matchPath = "/api/v1/face/match/"

    /**
     * Verification sends one image with a transaction ID and passes LivenessState2 extras as
     * headers.
     */
    override fun requestVerification(
        firstImage: String,
        transactionID: String
    ): LiveData<ApiResult> {
        val jsonBody = JSONObject()
        try {
            jsonBody.put("bundle_key", bundlekey)
            jsonBody.put("first_img", firstImage)
            jsonBody.put("transaction_id", transactionID)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ApiRequester.request(
            method = HttpMethod.POST,
            url = matchPath,
            jsonObject = jsonBody,
            headers = LivenessState2.instance.extras,
            encryptionType = AuthMode.NoAuth
        )
    }

    /**
     * Session creation sends two images and no extra headers.
     */
    override fun requestSession(
        firstImage: String,
        secondImage: String
    ): LiveData<ApiResult> {
        val jsonBody = JSONObject()
        try {
            jsonBody.put("bundle_key", bundlekey)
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
