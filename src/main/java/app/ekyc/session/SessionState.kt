package app.ekyc.session

/**
 * Session loading states; Loading is a class, so each instance is distinct.
 */
sealed class SessionState {
    object Idle : SessionState()
    class Loading : SessionState()
    object Ready : SessionState()
}
