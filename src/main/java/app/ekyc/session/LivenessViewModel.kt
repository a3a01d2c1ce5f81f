/*
 * Exposes a mutable LivenessState LiveData, starting at Idle, beside a held LivenessUseCase.
 */
package app.ekyc.session

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LivenessViewModel(private val useCase: LivenessUseCase) : ViewModel() {
    val state = MutableLiveData<LivenessState>(LivenessState.Idle)
}
