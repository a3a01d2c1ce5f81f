/*
 * Liveness result fields, defaulting to false statuses and an empty image string.
 */
package me.galnolix.mflivenesssdk.builder

data class VidvLivenessData(
    var livenessStatus: Boolean = false,
    var livenessImage: String = "",
    var facematchStatus: Boolean = false,
) {

}
