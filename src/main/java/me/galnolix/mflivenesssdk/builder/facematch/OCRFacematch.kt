/*
 * Holds an OCR ID for facematch; build rejects a blank one by sending a BuilderError for the
 * missing OCR ID to the listener and returning false, otherwise true.
 */
package me.galnolix.mflivenesssdk.builder.facematch

import app.face.LivenessError
import me.galnolix.mflivenesssdk.builder.VidvLivenessListener
import me.galnolix.mflivenesssdk.builder.VidvLivenessResponse

class OCRFacematch(val ocrID: String) : FacematchType() {
    override fun build(vidvLivenessListener: VidvLivenessListener): Boolean {
        // Whitespace-only IDs, such as a single space, count as blank too and fail here.
        if (ocrID.isBlank()) {
            LivenessError.VIDV_LIVENESS_FACEMATCH_OCR_NULL.let {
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
