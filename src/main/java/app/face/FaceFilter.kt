package app.face

/**
 * Groups detected faces in different categories depending whether is completely smiling,
 * eyes closed, turned to right or left
 */
abstract class FaceFilter {

    val positiveValue = 1

    val negativeValue = -1

    abstract val asset: Int

    abstract val sound: Int

    abstract val text: String

    fun neutralLabel() = 0

    fun positiveLabel() = 1

    fun negativeLabel() = -1

    /**
     * A missing eye probability counts as closed and a missing smile probability as smiling, so
     * missing data never yields neutral.
     */
    internal fun isNeutralExpression(face: DetectedFace): Boolean {

        val eyesOpen = (face.rightEyeOpenProbability ?: 0f) > 0.3 &&
                (face.leftEyeOpenProbability ?: 0f) > 0.3
        // Neutral requires yaw strictly within plus or minus 5 degrees.
        val facingForward = face.headEulerAngleY < 5.0 && face.headEulerAngleY > -5.0
        val noSmile = (face.smilingProbability ?: 1f) < 0.4

        return eyesOpen && facingForward && noSmile
    }

    /**
     * @return true if the head is facing to the right.
     */
    @Suppress("unused")
    internal fun isTurnedRight(face: DetectedFace): Boolean {
        // Positive yaw beyond 30 degrees is treated as turned right; the gap from 5 to 30 is
        // neither neutral nor turned.
        return face.headEulerAngleY > 30
    }

    /**
     * @return true if the head is facing to the left.
     */
    internal fun isTurnedLeft(face: DetectedFace): Boolean {
        return (face.headEulerAngleY < -30)
    }

    /**
     * @return true if the face has a very smiling expression.
     */
    @Suppress("unused")
    internal fun isSmiling(face: DetectedFace): Boolean {
        return ((face.smilingProbability ?: 0f) > 0.8)
    }

    /**
     * @return true if the face has the eyes closed expression.
     */
    @Suppress("unused")
    internal fun isEyesClosed(face: DetectedFace): Boolean {
        // Missing eye probabilities default to open, so only measured values below 0.1 count as
        // closed.
        return (face.rightEyeOpenProbability ?: 1f) < 0.1 &&
                (face.leftEyeOpenProbability ?: 1f) < 0.1
    }

    @Suppress("unused")
    internal abstract fun classify(face: DetectedFace): Int

}
