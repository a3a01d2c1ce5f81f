package app.face

/**
 * A liveness error whose text is a string resource.
 */
data class LivenessError2(val message: Int)
