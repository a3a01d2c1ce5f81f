/*
 * Checks each face action's classify on faces built from CameraScene.Face with a set yaw, eye-open
 * values and smile, wrapped in DetectedFace. A result of 1 means the pose does the action, -1
 * means it is a wrong move, and 0 means not yet. Each case runs in its own table, and a failure
 * message names the action and the case index.
 */
package app.face

import androidx.camera.core.CameraScene
import com.google.mlkit.vision.face.Face
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FaceFilterTest {
    /**
     * Defaults give a straight face with both eyes open at 0.9 and a smile of 0.1, so each case
     * changes one value from a neutral pose.
     */
    private fun face(yaw: Float = 0f, left: Float? = 0.9f, right: Float? = 0.9f, smile: Float? = 0.1f) =
        DetectedFace(Face(CameraScene.Face(1, 0f, 0f, yaw, left, right, smile)), null)

    private val straight = face()
    private val turnedPositive = face(yaw = 40f)
    private val turnedNegative = face(yaw = -40f)
    private val smiling = face(smile = 0.95f)
    private val eyesClosed = face(left = 0.05f, right = 0.05f)

    @Test
    fun eachActionClassifiesPoseAsPositiveWrongOrNotYet() {
        // For look straight, yaw 4.9 passes and -5 does not, and any missing eye or smile value
        // gives 0; for turns, 40 and -40 decide but ±30 give 0, while -30.5 already counts as
        // right.
        val cases = mapOf(
            LookStraightAction(0, 0, "") to listOf(
                straight to 1, face(yaw = 4.9f) to 1, face(yaw = -5f) to 0, smiling to 0, face(smile = 0.39f) to 1,
                face(left = 0.31f, right = 0.29f) to 0, face(left = null) to 0, face(smile = null) to 0
            ),
            LookLeftAction(0, 0, "") to listOf(
                turnedPositive to 1, turnedNegative to -1, face(yaw = 30f) to 0, face(yaw = -30f) to 0
            ),
            LookRightAction(0, 0, "") to listOf(
                turnedNegative to 1, turnedPositive to -1, face(yaw = -30.5f) to 1, straight to 0
            ),
            SmileAction(0, 0, "") to listOf(
                smiling to 1, face(smile = 0.79f) to 0, face(smile = null) to 0, face(yaw = 40f, smile = 0.95f) to -1,
                face(yaw = -40f) to -1
            ),
            CloseEyesAction(0, 0, "") to listOf(
                eyesClosed to 1, face(left = null, right = 0.05f) to 0, face(left = 0.05f, right = 0.1f) to 0,
                face(left = 0.05f, right = null) to 0, face(yaw = -40f, left = 0.05f, right = 0.05f) to -1
            )
        )
        for ((action, expected) in cases) {
            // indexOf finds the case's position in its list, so the message points at the failing
            // row.
            for ((face, result) in expected) assertEquals("$action ${expected.indexOf(face to result)}", result, action.classify(face))
        }
    }
}
