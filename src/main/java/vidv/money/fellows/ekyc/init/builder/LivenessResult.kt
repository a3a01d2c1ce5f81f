/*
 * Serializable liveness outcome: liveness and face-match flags plus the image string.
 */
package vidv.money.fellows.ekyc.init.builder

import java.io.Serializable

data class LivenessResult(
    val livenessStatus: Boolean,
    val facematchStatus: Boolean,
    val livenessImage: String
) : Serializable
