/*
 * Runs the liveness step end to end: ServerRule starts the sessions, LivenessBuilder starts from a
 * plain host activity, and LivenessHostActivity is built from the intent it was asked to start.
 * Each LivenessState from the screen's LivenessViewModel is recorded, and every result reaches the
 * results list. drive idles the main looper and lets LivenessPerson act on a picture until a
 * condition holds; lateSeconds moves the clock for time-outs and retry waits. The tests cover a
 * full success with facematch, a failed facematch, errors until the trials run out, exit, a reply
 * that does not decrypt, the instruction sequence, the retry countdown, and parcel round trips.
 */
package me.galnolix.mflivenesssdk

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.View
import androidx.camera.core.CameraScene
import androidx.lifecycle.ViewModelProvider
import app.ekyc.session.SettingsSingleton
import app.face.CloseEyesAction
import app.face.LivenessError
import app.face.LivenessErrorDialog
import app.face.LivenessState
import app.face.LivenessSession
import app.face.LivenessViewModel
import app.face.LookLeftAction
import app.face.LookRightAction
import app.face.LookStraightAction
import app.face.SmileAction
import ekycserver.EkycServer
import ekycserver.ServerRule
import java.security.KeyPairGenerator
import java.security.PrivateKey
import me.galnolix.mflivenesssdk.builder.LivenessSessionKeys
import me.galnolix.mflivenesssdk.builder.VidvLivenessData
import me.galnolix.mflivenesssdk.builder.VidvLivenessListener
import me.galnolix.mflivenesssdk.builder.VidvLivenessResponse
import me.galnolix.mflivenesssdk.builder.facematch.FacematchType
import me.galnolix.mflivenesssdk.builder.facematch.ImageFacematch
import me.galnolix.mflivenesssdk.builder.facematch.OCRFacematch
import me.galnolix.mflivenesssdk.builder.liveness.ActiveLivenessActions
import me.galnolix.mflivenesssdk.builder.liveness.LivenessBuilder
import me.galnolix.mflivenesssdk.builder.liveness.LivenessConfigurations
import me.galnolix.mflivenesssdk.presentation.LivenessHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LivenessJobTest {
    @get:Rule
    val server = ServerRule("liveness-token", "liveness-bundle")
    private val results = mutableListOf<VidvLivenessResponse>()
    private val states = mutableListOf<LivenessState>()
    /**
     * Two colours split at the middle row; the same picture serves as the face seen and, as JPEG,
     * as the facematch image.
     */
    private val picture = picture(0xFF3366CC.toInt(), 0xFFEECC22.toInt())
    private lateinit var screen: LivenessHostActivity

    @Test
    fun personFollowingTheInstructionsSucceedsWithFacematchOnTheHuaweiDetector() {
        // Sets the reported manufacturer, so the run takes the HUAWEI path in whatever checks
        // Build's manufacturer.
        ShadowBuild.setManufacturer("HUAWEI")
        // All actions are allowed, and ten instructions are asked for.
        start(ImageFacematch(LivenessPerson.jpeg(picture))) { actions(ActiveLivenessActions.values().toSet()).numberOfInstructions(10) }
        drive(picture) { results.isNotEmpty() }
        val success = results.single() as VidvLivenessResponse.Success
        // The first and third fields must be true; the image is compared with itself, since only
        // its presence is checked below.
        assertEquals(VidvLivenessData(true, success.data.livenessImage, true), success.data)
        assertTrue(success.data.livenessImage.isNotEmpty() && screen.isFinishing)
        // The sequence: look straight first and after each turn, no action twice in a row, as many as the ring counts.
        val sequence = states.filterIsInstance<LivenessState.Detect>().map { it.action }
        // The progress ring's count equals the number of detect states, so every step, the
        // straight looks included, fills the ring.
        assertEquals(states.filterIsInstance<LivenessState.CircularProgress>().single().count, sequence.size)
        assertTrue(sequence.first() is LookStraightAction)
        // An item follows a turn exactly when it is a straight look, so a straight look comes only
        // after a turn, and a turn is always followed by one.
        sequence.zipWithNext().forEach { (a, b) -> assertEquals(a is LookLeftAction || a is LookRightAction, b is LookStraightAction) }
        val instructions = sequence.filter { it !is LookStraightAction }
        // Leaving out straight looks, exactly ten instructions remain, and no two in a row are the
        // same.
        assertEquals(10, instructions.size)
        instructions.zipWithNext().forEach { (a, b) -> assertNotEquals(a, b) }
    }

    @Test
    fun aDifferentPictureFailsTheFacematchWithTrialsLeft() {
        // A black and white image does not match the two-colour face in view.
        start(ImageFacematch(LivenessPerson.jpeg(picture(0xFF000000.toInt(), 0xFFFFFFFF.toInt())))) {}
        drive(picture) { dialog() != null }
        assertEquals(7201, dialog()!!.errorCode)
        // The message shows the trials left after this attempt: FACE_TRIALS minus one.
        assertEquals(screen.getString(R.string.vidv_liveness_failed, EkycServer.FACE_TRIALS - 1), dialog()!!.errorMessage)
        // Leaving from the dialog reports the failure with the same code and false as the
        // facematch flag.
        dialog()!!.exitBtn.performClick()
        val failure = results.single() as VidvLivenessResponse.ServiceFailure
        assertEquals(7201, failure.code)
        assertEquals(VidvLivenessData(true, failure.data.livenessImage, false), failure.data)
    }

    @Test
    fun badFramesAndTimeOutShowTheirErrorsUntilTheTrialsRunOut() {
        start(ImageFacematch(LivenessPerson.jpeg(picture))) {
            // Four failed trials and five seconds per action limit how many scenes can fail before
            // the run ends.
            actions(setOf(ActiveLivenessActions.Smile, ActiveLivenessActions.CloseEyes)).numberOfFailedTrials(4).timePerAction(5)
        }
        // A face turned 15 degrees does none of the allowed actions, so it stays in view without
        // completing anything.
        val nothing = LivenessPerson.face(picture, yaw = 15f)
        val scenes = listOf(
            R.string.vidv_liveness_face_changed to arrayOf(LivenessPerson.face(picture, yaw = 15f, trackingId = 8)),
            R.string.vidv_liveness_no_face to arrayOf(),
            R.string.vidv_liveness_more_than_one_face to arrayOf(nothing, LivenessPerson.face(picture, trackingId = 8)),
            R.string.vidv_liveness_time_out to arrayOf(nothing),
            null to arrayOf()
        )
        // Four scenes each raise their own error dialog and are retried; the fifth failure ends
        // the run with 7205 instead of a dialog.
        for ((message, faces) in scenes) {
            // The person does look straight, then the scene changes while the next instruction shows.
            drive(picture) { LivenessPerson.instruction(screen) == R.string.vidv_liveness_anti_spoofing_look_straight }
            drive(picture) { LivenessPerson.instruction(screen) != R.string.vidv_liveness_anti_spoofing_look_straight }
            CameraScene.show(picture, *faces)
            // Six seconds exceed the five per action, so the countdown runs out with a face in
            // view.
            if (message == R.string.vidv_liveness_time_out) lateSeconds(6)
            // With no picture, nothing acts while the scene is held, so only the error or the end
            // of the run can stop this loop.
            drive(null) { dialog() != null || results.isNotEmpty() }
            if (message == null) break
            assertEquals(screen.getString(message), dialog()!!.errorMessage)
            CameraScene.show(picture) // nobody in view until the person reads the first instruction again
            dialog()!!.retryBtn.performClick()
            // Four seconds pass after the retry before the person acts again.
            lateSeconds(4)
        }
        assertEquals(7205, (results.single() as VidvLivenessResponse.ServiceFailure).code)
    }

    @Test
    fun closeEndsInExit() {
        start(ImageFacematch(LivenessPerson.jpeg(picture))) {}
        drive(picture) { LivenessPerson.instruction(screen) != null }
        screen.findViewById<View>(R.id.vidv_liveness_iv_close)!!.performClick()
        assertEquals(VidvLivenessResponse.Exit("liveness", VidvLivenessData()), results.single())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aFacematchReplyThatDoesNotDecryptIsAnUploadFailure() {
        val otherKey = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair().private
        // The facematch reply is encrypted for the session's own key, so the replacement private
        // key cannot decrypt it.
        start(ImageFacematch(LivenessPerson.jpeg(picture)), otherKey) {}
        drive(picture) { dialog() != null }
        assertEquals(LivenessError.VIDV_LIVENESS_FAILED_TO_UPLOAD_FOR_FACEMATCH.code, dialog()!!.errorCode)
    }

    @Test
    fun withoutTheLookStraightSessionTheSequenceIsTheInstructionsAlone() {
        // Clears the shared session's straight action before the model restarts.
        LivenessSession.instance.lookStraightAction = null
        val model = LivenessViewModel().apply { state.observeForever { states += it } }
        model.restart(listOf(SmileAction(0, 0, "smile"), CloseEyesAction(0, 0, "close")), 3)
        shadowOf(Looper.getMainLooper()).idle()
        // Without straight looks, the ring counts the 3 passed to restart.
        assertEquals(3, states.filterIsInstance<LivenessState.CircularProgress>().single().count)
    }

    @Test
    fun theRetryCountdownRestartsWhenItEndsWithoutAZeroTick() {
        val model = LivenessViewModel().apply { state.observeForever { states += it } }
        // No screen is involved; the model runs on its own on the main looper.
        model.startCountdown()
        repeat(4) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        // Four seconds of looper time end the countdown, and the restart sets the timer back to
        // -1.
        assertEquals(LivenessState.Timer(-1), states.last()) // the restart's reset of the timer
    }

    @Test
    fun configurationsSurviveTheParcel() {
        // Both facematch types are checked, since each carries a different field.
        for (facematch in listOf(OCRFacematch("transaction-1"), ImageFacematch("image-1"))) {
            val sent = LivenessConfigurations().actions(setOf(ActiveLivenessActions.Smile, ActiveLivenessActions.LookLeft))
                .numberOfInstructions(3).numberOfFailedTrials(4).timePerAction(7).enableVoiceover(false).facematch(facematch)
            // The read position is set back to 0 after writing, so CREATOR reads from the start.
            val parcel = Parcel.obtain().apply { sent.writeToParcel(this, 0); setDataPosition(0) }
            assertEquals(sent.settings(), LivenessConfigurations.CREATOR.createFromParcel(parcel).settings())
        }
    }

    /**
     * Covers every setting the builder sets, with the field of whichever facematch type is
     * present.
     */
    private fun LivenessConfigurations.settings() = listOf(
        mActions, failedTrials, mNumberOfInstructions, mTimePerAction, mEnableVoiceover,
        (facematch as? OCRFacematch)?.ocrID, (facematch as? ImageFacematch)?.image
    )

    /**
     * The dialog lives in the child fragment manager of the screen's single fragment under the tag
     * "Dialog"; null while none is showing.
     */
    private fun dialog() = screen.supportFragmentManager.fragments.single().childFragmentManager
        .findFragmentByTag("Dialog") as LivenessErrorDialog?

    /** Seconds of the main looper's clock, each tick delivered a little late as on a device. */
    private fun lateSeconds(seconds: Int) = repeat(seconds) {
        // Moves the clock 1010 ms past the current uptime, then runs whatever has become due, so
        // each tick arrives ten milliseconds late.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1010)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(facematch: FacematchType, privateKey: PrivateKey? = null, configure: LivenessConfigurations.() -> Unit) {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        server.startSessions()
        // Uses the SDK session's keys, with only the private key swapped when one is given.
        val keys = SettingsSingleton.config!!.run { LivenessSessionKeys(aesKey, encryptedAES256Key, privateKey ?: rsaPrivateKey, sessionId) }
        LivenessBuilder().baseURL(server.baseUrl).bundleKey(server.bundleKey).token(server.token).sessionKeys(keys)
            .activeLiveness(LivenessConfigurations().facematch(facematch).apply(configure))
            .build(host, object : VidvLivenessListener {
                override fun onLivenessResult(response: VidvLivenessResponse) {
                    results += response
                }
            })
        // The activity is created and started but not resumed yet.
        val controller = Robolectric.buildActivity(LivenessHostActivity::class.java, shadowOf(host).nextStartedActivity)
            .create().start().postCreate(null)
        screen = controller.get()
        // Observing before resume records every state from the first one the screen posts.
        ViewModelProvider(screen.supportFragmentManager.fragments.single()).get(LivenessViewModel::class.java)
            .state.observeForever { states += it }
        controller.resume().visible()
    }

    /**
     * A null picture means nobody acts, so only the main looper runs; the 60-second deadline
     * failure shows the last eight states.
     */
    private fun drive(picture: Bitmap?, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (true) {
            assertTrue("timed out ${states.takeLast(8)}", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (picture != null) LivenessPerson.act(screen, picture)
            Thread.sleep(5)
        }
    }

    /**
     * The first 480 × 320 pixels, the top 320 rows, get the first colour, and the rest the second.
     */
    private fun picture(top: Int, bottom: Int): Bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply {
        setPixels(IntArray(480 * 640) { if (it < 480 * 320) top else bottom }, 0, 480, 0, 0, 480, 640)
    }
}
