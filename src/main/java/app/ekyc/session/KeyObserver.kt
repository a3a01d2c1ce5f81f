package app.ekyc.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes the key request. On success the session keys held by [SettingsSingleton] are
 * stored in the builder options and the state moves to [ViewState.SessionStarted].
 */
internal class KeyObserver(
    private val viewModel: VerificationViewModel,
    private val data: LiveData<ApiResult>
) : Observer<ApiResult> {

    /**
     * Handles only the first result. Every branch falls through to removeObserver, so a retry
     * needs a new observer.
     */
    override fun onChanged(r: ApiResult) {
        when (r) {
            is ApiResult.Success -> {
                // Throws NullPointerException if SettingsSingleton.config is still null when
                // success arrives.
                viewModel.builderOptions.sessionKeys = SettingsSingleton.config!!
                viewModel.state.postValue(ViewState.SessionStarted)
            }

            is ApiResult.Error -> {
                viewModel.reportError(r.code, r.message)
            }

            is ApiResult.Failure -> {
                viewModel.handleThrowable(r.exception)
            }
        }

        data.removeObserver(this)
    }
}
