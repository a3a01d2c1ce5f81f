/*
 * Being sealed, these three singleton states let a when over them be exhaustive.
 */
package app.ekyc.session

/**
 * Session loading states.
 */
sealed class SessionState {
    object Idle : SessionState()
    object Loading : SessionState()
    object Ready : SessionState()
}
