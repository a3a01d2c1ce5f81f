/*
 * Runs a liveness check on camera frames as a state machine held in one progress number, whose
 * fixed points come from DetectionState. CameraX passes each frame to analyze, which acts on
 * progress. It first locks onto a single face's tracking id, then classifies later frames of that
 * same face with the current FaceFilter. A positive result adds a step, a negative result fails at
 * once, and a wrong face, no face or several faces apply a penalty. A countdown timer reports
 * seconds left and forces TIMEOUT at zero. Callers call start once to arm detection and again for
 * each new action, while reset returns to idle.
 */
package app.face

import android.graphics.Bitmap
import android.media.Image
import android.os.Build
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.widget.ImageView
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.face.DetectionState.CAMERA_READY
import app.face.DetectionState.FINISHED_DETECTION
import app.face.DetectionState.FULL_PROGRESS
import app.face.DetectionState.NOT_READY
import app.face.DetectionState.NO_PROGRESS
import app.face.DetectionState.START_DETECTION
import app.face.DetectionState.TIMEOUT
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.common.internal.ImageConvertUtils
import me.galnolix.mflivenesssdk.R
import kotlin.math.max
import kotlin.math.min

internal class LivenessAnalyzer(
    private val timeoutSeconds: Int,
    private val detectionFrame: ImageView,
    private val useHuaweiDetector: Boolean,
    private val vibrator: Vibrator,
    private val listener: FrameListener
) : ImageAnalysis.Analyzer {

    /**
     * The FaceFilter whose classify result decides each frame; null until start, and null again
     * after reset.
     */
    private var currentAction: FaceFilter? = null
    /**
     * Tracking id of the face locked by detectFace; -1 means no face is locked yet.
     */
    private var faceTrackingId = -1
    private var progress = NOT_READY.progress
    /**
     * Progress added per positive classification; progressPenalty is subtracted per failed frame.
     */
    private val progressStep = 1
    private val progressPenalty = .4
    /**
     * Counts down timeoutSeconds in one-second ticks; it runs only after start has been called on
     * an armed analyzer.
     */
    private val timeoutTimer = object: CountDownTimer(timeoutSeconds * 1000L, 1000) {
        override fun onFinish() {
            // A device may skip the tick of the last partial second, so the end counts as zero too.
            onTick(0)
        }

        override fun onTick(millisUntilFinished: Long) {
            val time = millisUntilFinished / 1000

            listener.onProgress(time)

            // When the time left reaches zero, the state moves to TIMEOUT unless a failure has
            // already dropped it to NO_PROGRESS. The next frame then reports the time-out error.
            if (time == 0L && progress != NO_PROGRESS.progress) {
                progress = TIMEOUT.progress
            }
        }
    }

    init {
        reset()
    }

    override fun analyze(image: ImageProxy) {
        val mediaImage = image.image
        if (mediaImage != null) {
            // Before start arms the analyzer, frames are closed without any detection.
            if (progress == NOT_READY.progress) {
                advanceProgress(image)
            } else if (progress == CAMERA_READY.progress) {
                detectFace(image, mediaImage)
            } else if (progress >= START_DETECTION.progress && progress < FULL_PROGRESS.progress) {
                // At or above START_DETECTION, each frame is checked against the locked face and
                // current action.
                currentAction?.let {
                    processAction(image, mediaImage, it, faceTrackingId)
                } ?: advanceProgress(image)
            } else if (progress  < START_DETECTION.progress && progress > NO_PROGRESS.progress) {
                currentAction?.let {
                    processAction(image, mediaImage, it, faceTrackingId)
                } ?: advanceProgress(image)
            } else if (progress == FULL_PROGRESS.progress) {
                // Full progress is consumed on the next frame: the state becomes
                // FINISHED_DETECTION so onAction fires only once per completed action.
                setState(image, FINISHED_DETECTION)
                currentAction?.let { listener.onAction(it) }
            } else if (progress == NO_PROGRESS.progress) {
                advanceProgress(image)
            }else if (progress == TIMEOUT.progress) {
                // Dropping to NO_PROGRESS before reporting means the time-out error is sent once,
                // since later frames at NO_PROGRESS are only closed.
                setState(image, NO_PROGRESS)
                listener.onError(DetectionError(R.string.vidv_liveness_time_out))
            } else if (progress == FINISHED_DETECTION.progress) {
                advanceProgress(image)
            }
        } else {
            // A frame with no media image is closed with progress unchanged.
            advanceProgress(image)
        }
    }

    /**
     * Clears the locked face and action and stops the countdown; frames are then ignored until
     * start is called again.
     */
    fun reset() {
        faceTrackingId = -1
        progress = NOT_READY.progress
        currentAction = null
        timeoutTimer.cancel()
    }

    /**
     * On the first call the analyzer only moves to CAMERA_READY, so the next frame locks a face.
     * Later calls keep the locked tracking id, restart the full countdown and resume at
     * START_DETECTION.
     */
    fun start(action: FaceFilter) {
        currentAction = action
        progress = if (progress == NOT_READY.progress) {
            CAMERA_READY.progress
        } else { // Restart timer and detection when action change
            timeoutTimer.cancel()
            timeoutTimer.start()
            START_DETECTION.progress
        }
    }

    /**
     * Runs when CAMERA_READY is set, to pick the face that the following actions must come from.
     */
    private fun detectFace(image: ImageProxy, mediaImage: Image) {
        detectFaces(
            mediaImage,
            image.imageInfo.rotationDegrees,
            object : ResultListener {
                override fun onResults(faces: MutableList<DetectedFace?>) {
                    when (faces.size) {
                        1 -> {
                            val face = faces[0]
                            val trackingId = face?.trackingId
                            // A face without a tracking id cannot be followed across frames, so it
                            // is not locked.
                            if (face != null && trackingId != null) {
                                if (isFaceInFrame(face, image)) {
                                    faceTrackingId = trackingId
                                    setState(image, START_DETECTION)
                                } else {
                                    advanceProgress(image)
                                }
                            } else {
                                advanceProgress(image)
                            }
                        }
                        0 -> advanceProgress(image)
                        else -> {
                            advanceProgress(
                                image,
                                max((min(START_DETECTION.progress, progress) - progressPenalty), NO_PROGRESS.progress)
                            )
                            if (progress <= NO_PROGRESS.progress) {
                                listener.onError(DetectionError(R.string.vidv_liveness_more_than_one_face))
                            }
                            timeoutTimer.cancel()
                        }
                    }
                }
            })
    }

    /**
     * Detection is asynchronous, so the progress change and frame close happen in the callback,
     * not before this method returns.
     */
    private fun processAction(
        image: ImageProxy,
        mediaImage: Image,
        action: FaceFilter,
        trackingId: Int
    ) {
        Log.d("Log-SL-Analyzer", "Process frame")
        detectFaces(
            mediaImage,
            image.imageInfo.rotationDegrees,
            object : ResultListener {
                override fun onResults(faces: MutableList<DetectedFace?>) {
                    Log.d("Log-SL-Analyzer", "Faces ${faces.size}")
                    when (faces.size) {
                        1 -> {
                            val face = faces[0]
                            if (face != null) {
                                if (matchesTrackingId(face, trackingId)) {
                                    Log.d("Log-SL-Analyzer", "Same face")
                                    if (isFaceInFrame(face, image)) {
                                        Log.d("Log-SL-Analyzer", "Face in frame")
                                        val result = action.classify(face)
                                        Log.d("Log-SL-Analyzer", "action.detect -> $result")
                                        when (result) {
                                            // A positive result gives a short vibration and adds a
                                            // step counted from at least START_DETECTION. For
                                            // example, a penalized value of START_DETECTION - 0.4
                                            // becomes START_DETECTION + 1, capped at
                                            // FULL_PROGRESS.
                                            action.positiveLabel() -> {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
                                                } else {
                                                    vibrator.vibrate(200)
                                                }
                                                // The upright bitmap is built before advanceProgress
                                                // closes the frame, because the media image can no
                                                // longer be read after that.
                                                if (action is LookStraightAction) notifyBitmap(mediaImage, image.imageInfo.rotationDegrees)
                                                advanceProgress(image, min(max(START_DETECTION.progress, progress) + progressStep, FULL_PROGRESS.progress))
                                                // The countdown stops once the action succeeds, and
                                                // start restarts it for the next action.
                                                timeoutTimer.cancel()
                                            }
                                            action.negativeLabel() -> {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    // A longer vibration marks failure; amplitude 1 is
                                                    // the weakest non-default level the platform
                                                    // accepts.
                                                    vibrator.vibrate(VibrationEffect.createOneShot(1000, 1))
                                                } else {
                                                    vibrator.vibrate(1000)
                                                }
                                                setState(image, NO_PROGRESS)
                                                listener.onError(DetectionError(R.string.vidv_liveness_please_follow_instruction))
                                                timeoutTimer.cancel()
                                            }
                                            // A neutral result only closes the frame and waits for
                                            // a later one.
                                            action.neutralLabel() -> advanceProgress(image)
                                        }
                                    } else {
                                        advanceProgress(image)
                                    }
                                } else {
                                    // The penalty first drops any gain above START_DETECTION, then
                                    // subtracts 0.4, clamped at NO_PROGRESS. From START_DETECTION
                                    // + 3 it goes to START_DETECTION - 0.4, and then down by 0.4
                                    // per further miss until the floor is reached and the error is
                                    // sent.
                                    advanceProgress(
                                        image,
                                        max((min(START_DETECTION.progress, progress) - progressPenalty), NO_PROGRESS.progress)
                                    )
                                    if (progress <= NO_PROGRESS.progress) {
                                        listener.onError(DetectionError(R.string.vidv_liveness_face_changed))
                                        timeoutTimer.cancel()
                                    }
                                }
                            } else {
                                advanceProgress(image)
                            }
                        }
                        0 -> {
                            advanceProgress(
                                image,
                                max((min(START_DETECTION.progress, progress) - progressPenalty), NO_PROGRESS.progress)
                            )
                            if (progress <= NO_PROGRESS.progress) {
                                listener.onError(DetectionError(R.string.vidv_liveness_no_face))
                                timeoutTimer.cancel()
                            }
                        }
                        else -> {
                            advanceProgress(
                                image,
                                max((min(START_DETECTION.progress, progress) - progressPenalty), NO_PROGRESS.progress)
                            )
                            if (progress <= NO_PROGRESS.progress) {
                                listener.onError(DetectionError(R.string.vidv_liveness_more_than_one_face))
                                timeoutTimer.cancel()
                            }
                        }
                    }
                }
            })
    }

    private fun detectFaces(
        mediaImage: Image,
        rotation: Int,
        resultListener: ResultListener
    ) {
        // A new detector is built for every frame, picked by the constructor flag; both paths
        // deliver results through the same ResultListener.
        if (useHuaweiDetector) {
            HuaweiFaceDetector().initAnalyzer().detectFaces(mediaImage, rotation, resultListener)
        } else {
            MlKitFaceDetector().initDetector().detectFaces(mediaImage, rotation, resultListener)
        }
    }

    private fun matchesTrackingId(face: DetectedFace?, trackingId: Int): Boolean {
        // A face whose tracking id is null never matches.
        return face?.trackingId == trackingId
    }

    private fun setState(image: ImageProxy, state: DetectionState) {
        updateProgress(image, state.progress)
    }

    /**
     * With the default argument, progress stays as it is and the frame is simply closed.
     */
    private fun advanceProgress(image: ImageProxy, progress: Double = this.progress) {
        updateProgress(image, progress)
    }

    /**
     * Each handled frame must end here once, because CameraX does not deliver the next analysis
     * frame until the current one is closed.
     */
    private fun updateProgress(image: ImageProxy, progress: Double) {
        this.progress = progress
        image.close()
    }

    fun notifyBitmap(image: Image, rotation: Int) {
        listener.onFrame(image.toUprightBitmap(rotation))
    }

    private fun Image.toUprightBitmap(rotationDegrees: Int): Bitmap {
        // Uses ML Kit's conversion helper to rotate the frame by rotationDegrees into an upright
        // bitmap.
        return ImageConvertUtils.getInstance().getUpRightBitmap(InputImage.fromMediaImage(this, rotationDegrees))
    }

    fun isFaceInFrame(face: DetectedFace, image: ImageProxy): Boolean {
        // For 90° or 270° rotation the buffer's width and height swap, so the nose coordinates are
        // scaled against the upright image size.
        val width = when (image.imageInfo.rotationDegrees) {
            90, 270 -> image.height
            else -> image.width
        }
        val height = when (image.imageInfo.rotationDegrees) {
            90, 270 -> image.width
            else -> image.height
        }
        val noseBasePosition = face.nosePosition
        // For a 640×480 buffer at 90°, the upright size is 480×640. On a 1080×1440 view both
        // factors are 2.25, so a nose at (200, 300) maps to (450, 675), which lies inside the
        // view.
        val xFactor: Float = detectionFrame.width.toFloat() / width
        val yFactor: Float = detectionFrame.height.toFloat() / height
        val x: Float = noseBasePosition.x * xFactor
        val y: Float = noseBasePosition.y * yFactor
        Log.d("Log-SL-Analyzer", "Original Pos ${noseBasePosition.x}, ${noseBasePosition.y}")
        Log.d("Log-SL-Analyzer", "Image Size $width, $height")
        Log.d("Log-SL-Analyzer", "Frame Size ${detectionFrame.width}, ${detectionFrame.height}")
        Log.d("Log-SL-Analyzer", "Scaled Pos $x, $y")

        // The scaled nose point must lie strictly inside the view's own bounds.
        return x > 0 && x < detectionFrame.width && y > 0 && y < detectionFrame.height
    }

}
