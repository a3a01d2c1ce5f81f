/*
 * Overall scan status: Idle, then Processing, then Finished after any outcome.
 */
package app.data

sealed class ScanState {
    object Idle : ScanState()
    object Processing : ScanState()
    object Finished : ScanState()
}
