/*
 * Builds the verification view model from the activity's builder options and callback, with a
 * session use case over an HTTP-backed repository.
 */
package vidv.money.fellows.ekyc.init.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.ekyc.session.DataSourceRepository
import app.ekyc.session.HttpTransport
import app.ekyc.session.SessionUseCaseImpl
import app.ekyc.session.VerificationViewModel

/**
 * Creates the [VerificationViewModel] with its dependencies.
 */
class EKYCViewModelFactory(private val activity: EKYCActivity) : ViewModelProvider.Factory {

    /**
     * modelClass is never read, so each call builds a new VerificationViewModel with a new use
     * case, repository and transport.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return VerificationViewModel(
            activity.builderOptions,
            activity.callback.value,
            SessionUseCaseImpl(DataSourceRepository(HttpTransport()))
        ) as T

    }
}
