package app.ekyc.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import org.json.JSONObject

/**
 * Observes the session request. On success the `session_id` of the response is stored
 * in the builder options and the view state moves on.
 */
internal class SessionIdObserver(
    private val viewModel: VerificationViewModel,
    private val data: LiveData<ApiResult>
) : Observer<ApiResult> {

    override fun onChanged(r: ApiResult) {
        // getString throws JSONException if the body is not JSON or lacks session_id. The
        // exception leaves before removeObserver runs.
        when (r) {
            is ApiResult.Success -> {
                // Read the session id from the response.
                viewModel.builderOptions.bundleSessionId = JSONObject(r.response).getString("session_id")
                viewModel.state.postValue(ViewState.Empty)
            }

            is ApiResult.Error -> {
                viewModel.reportError(r.code, r.message)
            }

            is ApiResult.Failure -> {
                viewModel.handleThrowable(r.exception)
            }
        }

        // Detaches after one result, so a later value posted to the same LiveData is ignored.
        data.removeObserver(this)
    }
}
