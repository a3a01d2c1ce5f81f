/*
 * Posts the bundle key and language as a JSON body to the liveness register endpoint and returns
 * the LiveData that carries the request result.
 */
package app.ekyc.session

import androidx.lifecycle.LiveData
import app.face.HttpMethod

import org.json.JSONException
import org.json.JSONObject

class LivenessRegisterRepository : ResultFeed {

    override fun fetch(data: StartBundleSessionData): LiveData<ApiResult> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("bundle_key", data.bundleKey)
            jsonObject.put("lang", data.language)

        } catch (e: JSONException) {
            // On a JSON error the request is still sent, with only the fields that were put before
            // the error.
            e.printStackTrace()
        }

        return ApiService.sendRequest(
            HttpMethod.POST,
            "/api/v1/liveness/register/",
            HashMap(),
            jsonObject,
            SessionState.Idle
        )
    }
}
