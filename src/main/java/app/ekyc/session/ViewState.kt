/*
 * Lists the view states the verification flow posts; each is a singleton object, so checks compare
 * by identity.
 */
package app.ekyc.session

sealed class ViewState {
    object Loading : ViewState()
    object Ready : ViewState()
    object Verify : ViewState()
    object SessionStarted : ViewState()
    object Empty : ViewState()
    object ErrorState : ViewState()
    object Intro: ViewState()
    object Camera2: ViewState()
    object Done: ViewState()
    object Failed: ViewState()
}
