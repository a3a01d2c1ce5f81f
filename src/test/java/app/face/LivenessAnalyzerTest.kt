/*
 * Tests LivenessAnalyzer on single frames, with a listener that appends frames, actions and errors
 * to one events list and countdown values to seconds. The analyzer gets 10 as its first argument,
 * and the countdown test expects progress 10 down to 0. feed wraps a CameraScene.Frame in an
 * ImageProxy and waits until the analyzer closes it, so each test sees the effects of one frame at
 * a time. begin resets the analyzer, starts an action, and locks it on tracking id 7 with a face
 * that does not yet do the action. The tests cover misses, hits, time-outs, and failures that need
 * no build-up.
 */
package app.face

import android.graphics.Bitmap
import android.os.Vibrator
import android.widget.ImageView
import androidx.camera.core.CameraScene
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import ekycserver.idleUntil
import me.galnolix.mflivenesssdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LivenessAnalyzerTest {
    /**
     * 480 by 640 matches the ImageView's layout and the proxy's reported size, so face positions
     * line up.
     */
    private val picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
    private val events = mutableListOf<Any>()
    private val seconds = mutableListOf<Long>()
    private val analyzer = LivenessAnalyzer(
        10,
        ImageView(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 480, 640) },
        false,
        RuntimeEnvironment.getApplication().getSystemService(Vibrator::class.java)!!,
        object : FrameListener {
            override fun onProgress(progress: Long) {
                seconds += progress
            }
            override fun onFrame(bitmap: Bitmap) {
                events += "frame"
            }
            override fun onAction(action: FaceFilter) {
                events += action
            }
            override fun onError(error: DetectionError) {
                events += error.message
            }
        }
    )
    private val smile = SmileAction(0, 0, "smile")

    /**
     * The nose sits at the frame's centre, 240 of 480 and 320 of 640; the open eyes and low smile
     * make a neutral face.
     */
    private fun face(id: Int = 7, yaw: Float = 0f, smile: Float = 0.1f, noseX: Float = 240f) =
        CameraScene.Face(id, noseX, 320f, yaw, 0.9f, 0.9f, smile)

    /** Analyses one frame showing [faces] and waits until the analyzer has released it. */
    private fun feed(vararg faces: CameraScene.Face) {
        // Set when the analyzer closes the frame, which is the signal that it is done with it.
        var closed = false
        analyzer.analyze(object : ImageProxy {
            private val image = CameraScene.Frame(picture, faces.toList())
            override fun close() {
                closed = true
            }
            override fun getWidth() = 480
            override fun getHeight() = 640
            override fun getImageInfo() = ImageInfo { 0 }
            override fun getImage() = image
            override fun toBitmap() = picture
        })
        // Runs the main looper until close is called, so work the analyzer posts finishes before
        // the test goes on.
        idleUntil { closed }
    }

    /** Locks on tracking id 7 with a face that does not yet do [action]. */
    private fun begin(action: FaceFilter) {
        analyzer.reset()
        analyzer.start(action)
        // Yaw 15 is neither straight nor a smile, so the lock on id 7 is made without completing
        // the action.
        feed(face(yaw = 15f))
    }

    @Test
    fun missesCostProgressStepByStepAndFailOnlyAtTheFloor() {
        val misses = listOf(
            arrayOf<CameraScene.Face>() to R.string.vidv_liveness_no_face,
            arrayOf(face(), face(id = 8)) to R.string.vidv_liveness_more_than_one_face,
            arrayOf(face(id = 8)) to R.string.vidv_liveness_face_changed
        )
        for ((faces, error) in misses) {
            events.clear()
            begin(smile)
            // Two misses in a row change nothing visible; only the third one reports its error.
            feed(*faces)
            feed(*faces)
            assertEquals(emptyList<Any>(), events)
            feed(*faces)
            assertEquals(listOf<Any>(error), events)
            // Once failed, frames change nothing until the run is restarted.
            feed(face(smile = 0.95f))
            feed(face(smile = 0.95f))
            assertEquals(listOf<Any>(error), events)
        }
    }

    @Test
    fun aHitRestoresPenaltiesAndCompletesTheActionOnTheNextFrame() {
        begin(smile)
        feed()
        feed()
        // The nose at 500 lies past the 480-pixel width, so this smiling face neither counts as a
        // hit nor as a miss.
        feed(face(noseX = 500f, smile = 0.95f)) // out of the detection frame: ignored
        // The hit after two misses does not report the action yet.
        feed(face(smile = 0.95f))
        assertEquals(emptyList<Any>(), events)
        feed()
        // The action is reported on the next frame, even though that frame shows no face.
        assertEquals(listOf<Any>(smile), events)

        events.clear()
        val straight = LookStraightAction(0, 0, "straight")
        begin(straight)
        feed(face())
        feed()
        // Look straight also reports the captured frame, before the action itself.
        assertEquals(listOf("frame", straight), events)
    }

    @Test
    fun theTimeOutFiresWhenTheCountdownEndsWithoutAZeroTick() {
        begin(LookStraightAction(0, 0, "straight"))
        // Starting the next action without reset is what starts the countdown, while the straight
        // action stays locked on.
        analyzer.start(smile) // the next action starts the countdown
        // Ten seconds of looper time give ticks from 10 down to 0; the time-out only shows on the
        // next frame.
        repeat(10) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        feed(face(yaw = 15f))
        assertEquals(listOf(10L, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0) to listOf<Any>(R.string.vidv_liveness_time_out), seconds to events)
    }

    @Test
    fun aWrongMoveAndTwoFacesBeforeLockingOnFailAtOnce() {
        begin(LookLeftAction(0, 0, "left"))
        // A left action met with yaw -40 is classified as a wrong move and fails on that frame.
        feed(face(yaw = -40f))
        analyzer.reset()
        analyzer.start(smile)
        // Before any face has been locked on, two faces fail at once without any build-up.
        feed(face(), face(id = 8))
        assertEquals(listOf<Any>(R.string.vidv_liveness_please_follow_instruction, R.string.vidv_liveness_more_than_one_face), events)
    }
}
