/*
 * Forwards liveness SDK results into a VIDVMFBuilder: only a BuilderError response has an effect,
 * copying its code and message onto the builder, and other responses are ignored.
 */
package app.ekyc.session

import me.galnolix.mflivenesssdk.builder.VidvLivenessListener
import me.galnolix.mflivenesssdk.builder.VidvLivenessResponse
import vidv.money.fellows.ekyc.init.builder.VIDVMFBuilder

internal class LivenessListenerAdapter(private val builder: VIDVMFBuilder) :
    VidvLivenessListener {

    override fun onLivenessResult(response: VidvLivenessResponse) {
        if (response is VidvLivenessResponse.BuilderError) {
            builder.errorCode = response.code
            builder.errorMessage = response.message
            return
        }
    }
}
