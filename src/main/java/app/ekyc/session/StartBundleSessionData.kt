/*
 * Request values for starting a bundle session: the bundle key and the language.
 */
package app.ekyc.session

data class StartBundleSessionData(
    val bundleKey: String,
    val language: String
)
