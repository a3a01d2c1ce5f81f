/*
 * Holds a liveness transaction id and its remaining trial count.
 */
package vidv.money.fellows.ekyc.init.domain

data class LivenessResponse(
    var transaction_id: String,
    var trials_remaining: Int
)
