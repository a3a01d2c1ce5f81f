package me.galnolix.mflivenesssdk

import android.app.Activity
import android.graphics.Bitmap
import android.util.Base64
import android.widget.TextView
import androidx.camera.core.CameraScene
import java.io.ByteArrayOutputStream
import me.galnolix.mflivenesssdk.presentation.LivenessHostActivity

/**
 * Test helper: a person in front of the stand-in camera who does what the liveness screen asks, always with the
 * same tracking id. Call [act] between idles of the main looper.
 */
object LivenessPerson {
    /**
     * Every face gets this id unless one is given; another id (8 in the tests) reads as a
     * different face.
     */
    const val TRACKING_ID = 7

    /**
     * instruction returns the first entry whose text matches the shown message.
     */
    private val INSTRUCTIONS = listOf(
        R.string.vidv_liveness_anti_spoofing_look_straight, R.string.vidv_liveness_anti_spoofing_look_left,
        R.string.vidv_liveness_anti_spoofing_look_right, R.string.vidv_liveness_anti_spoofing_smile,
        R.string.vidv_liveness_close_your_eyes
    )

    /** A face with its nose at the centre of [picture]: head yaw in degrees, eye-open and smile probabilities. */
    fun face(picture: Bitmap, yaw: Float = 0f, eyesOpen: Float? = 0.9f, smile: Float? = 0.1f, trackingId: Int? = TRACKING_ID) =
        CameraScene.Face(trackingId, picture.width / 2f, picture.height / 2f, yaw, eyesOpen, eyesOpen, smile)

    /** The face that satisfies [instruction] (one of the screen's instruction string resources). */
    fun faceFor(instruction: Int, picture: Bitmap): CameraScene.Face = when (instruction) {
        R.string.vidv_liveness_anti_spoofing_look_left -> face(picture, yaw = 40f)
        // Right is the negative yaw, left the positive.
        R.string.vidv_liveness_anti_spoofing_look_right -> face(picture, yaw = -40f)
        R.string.vidv_liveness_anti_spoofing_smile -> face(picture, smile = 0.95f)
        R.string.vidv_liveness_close_your_eyes -> face(picture, eyesOpen = 0.02f)
        else -> face(picture)
    }

    /** The instruction (string resource) the liveness screen in [activity] shows, or null when it shows none. */
    fun instruction(activity: Activity?): Int? {
        // Null once the screen is finishing, so the person stops acting on it.
        if (activity !is LivenessHostActivity || activity.isFinishing) return null
        val text = activity.findViewById<TextView>(R.id.vidv_liveness_action_message)?.text?.toString()
        if (text.isNullOrEmpty()) return null
        // Null for a shown text that is none of these instructions.
        return INSTRUCTIONS.firstOrNull { activity.getString(it) == text }
    }

    /** One step of the person: shows the camera [picture] with the face the current instruction asks for. */
    fun act(activity: Activity?, picture: Bitmap): Int? =
        instruction(activity)?.also { CameraScene.show(picture, faceFor(it, picture)) }

    /** [picture] as base64 JPEG, as an image facematch takes it. */
    fun jpeg(picture: Bitmap): String = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        .toByteArray().let { Base64.encodeToString(it, Base64.NO_WRAP) }
}
