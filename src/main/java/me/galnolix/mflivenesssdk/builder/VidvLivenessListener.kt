/*
 * Callback through which liveness outcomes arrive as a VidvLivenessResponse.
 */
package me.galnolix.mflivenesssdk.builder

interface VidvLivenessListener {
    fun onLivenessResult(response: VidvLivenessResponse)
}
