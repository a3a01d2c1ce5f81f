package app.face

/**
 * A liveness error whose text is a string resource.
 */
data class DetectionError(val message: Int)
