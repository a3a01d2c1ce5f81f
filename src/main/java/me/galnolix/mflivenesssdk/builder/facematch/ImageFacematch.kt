/*
 * Holds a facematch image string; build rejects a blank one by sending a BuilderError for the
 * missing image to the listener and returning false, otherwise true.
 */
package me.galnolix.mflivenesssdk.builder.facematch

import app.face.LivenessError
import me.galnolix.mflivenesssdk.builder.VidvLivenessListener
import me.galnolix.mflivenesssdk.builder.VidvLivenessResponse

class ImageFacematch(val image: String) : FacematchType() {
    override fun build(vidvLivenessListener: VidvLivenessListener): Boolean {
        // Whitespace-only values, such as a single space, count as blank too and fail here.
        if (image.isBlank()) {
            LivenessError.VIDV_LIVENESS_FACEMATCH_IMAGE_NULL.let {
                vidvLivenessListener.onLivenessResult(
                    VidvLivenessResponse.BuilderError(
                        it.code,
                        it.message
                    )
                )
            }
            return false
        }
        return true
    }
}
