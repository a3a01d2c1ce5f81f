/*
 * Two singleton liveness states, Idle and Success, with no payload.
 */
package app.ekyc.session

sealed class LivenessState {
    object Idle : LivenessState()
    object Success : LivenessState()
}
