/*
 * Holds the same values as the bundle request plus the device ID, for starting an SDK session.
 */
package app.ekyc.session

data class StartSDKSessionData(
    val bundleKey: String,
    val deviceID: String,
    val language: String
)
