/*
 * Runs a random sequence of face actions against the camera analyzer and turns the analyzer's
 * callbacks into LivenessState updates for the UI. start builds the sequence and binds the camera.
 * Once the bind completes, nextAction hands each action to the analyzer in turn, and each detected
 * action moves on to the next one. After the last action the flow either ends with a success
 * response or, when a face-match type is set, emits a FaceMatch state whose result the UI reports
 * back through onFacematchResult. Every state change is posted to the main looper, so observers
 * receive it later and in posting order.
 */
package app.face

import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.Base64
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.ByteArrayOutputStream
import me.galnolix.mflivenesssdk.builder.VidvLivenessData
import me.galnolix.mflivenesssdk.builder.VidvLivenessResponse
import me.galnolix.mflivenesssdk.builder.facematch.FacematchType
import me.galnolix.mflivenesssdk.builder.facematch.ImageFacematch
import me.galnolix.mflivenesssdk.builder.facematch.OCRFacematch

class LivenessViewModel : ViewModel() {

    // ================= Dependencies =================

    private lateinit var cameraHelper: CameraHelper
    /**
     * Holds nextAction back until the camera bind reports completion, so no action is forwarded
     * before the analyzer is bound.
     */
    private var mCameraReady = false
    private var mActionCount = 0
    /**
     * Index of the next action in mTargetActions; it equals the list's size once every action is
     * done.
     */
    private var currentActionIndex = 0
    private var mUseHuaweiDetector = false
    private lateinit var useCases: FaceMatchUseCases
    private lateinit var mVibrator: Vibrator

    private val mutableState =
        MutableLiveData<LivenessState>(LivenessState.Idle)

    val state: LiveData<LivenessState> = mutableState
    private val facematchType: FacematchType? =
        LivenessSession.instance.facematchType

    fun start(
        cameraHelper: CameraHelper,
        actions: List<FaceFilter>,
        actionCount: Int,
        timeoutSec: Int,
        detectionFrame: ImageView,
        usecases: FaceMatchUseCases,
        useHuaweiDetector: Boolean,
        vibrator: Vibrator
    ) {
        this.cameraHelper = cameraHelper
        mActions.addAll(actions)
        mActionCount = actionCount
        buildActionSequence(actions, actionCount)
        this.useCases = usecases
        mUseHuaweiDetector = useHuaweiDetector
        mVibrator = vibrator
        // Must come after buildActionSequence, because the bind's completion callback calls
        // nextAction, which reads mTargetActions.
        startAnalysis(timeoutSec, detectionFrame)
    }

    // ================= Analyzer =================

    private fun startAnalysis(timeoutSec: Int, detectionFrame: ImageView) {
        cameraHelper.bindCamera(
            LivenessAnalyzer(
                timeoutSeconds = timeoutSec, detectionFrame = detectionFrame,
                useHuaweiDetector = mUseHuaweiDetector, vibrator = mVibrator,
                listener = object : FrameListener {
                    override fun onFrame(bitmap: Bitmap) {
                        // Each frame overwrites the stored image, so the face match uses the
                        // latest frame seen before the sequence ends.
                        mLivenessData.livenessImage = bitmap.toJpegBytes().toBase64()
                    }

                    override fun onAction(action: FaceFilter) {
                        emitState(LivenessState.Detected(action))
                        // Detected is posted before nextAction posts the following Detect, so
                        // observers see them in that order.
                        nextAction()
                    }

                    override fun onProgress(timeLeft: Long) {
                        emitState(LivenessState.Timer(timeLeft))
                    }

                    override fun onError(error: DetectionError) {
                        emitState(LivenessState.Error(error))
                    }
                }
            ),
            object : CompletionListener {
                override fun onComplete() {
                    mCameraReady = true
                    nextAction()
                }
            }
        )
    }

    private fun nextAction() {
        if (!mCameraReady) return
        if (currentActionIndex == mTargetActions.size) {
            mLivenessData.livenessStatus = true
            if (facematchType != null) {
                emitState(LivenessState.FaceMatch(runFacematch()))
            } else {
                emitState(
                    LivenessState.Finished(
                        VidvLivenessResponse.Success(mLivenessData)
                    )
                )
            }
        } else {
            // The analyzer is reset only on the first action of a sequence, so a restart begins
            // from a fresh analyzer state.
            if (currentActionIndex == 0) {
                cameraHelper.resetAnalyzer()
            }

            val action = mTargetActions[currentActionIndex++]
            emitState(LivenessState.Detect(action))
            emitState(LivenessState.Timer())
            cameraHelper.forwardAction(action)
        }
    }

    /**
     * Returns the face-match LiveData for image or OCR types and null for any other type; both
     * calls read livenessImage with !!, so they throw if no frame has been stored yet.
     */
    private fun runFacematch() =
        when (val type = facematchType) {
            is ImageFacematch ->
                useCases.imageFacematchUseCase.matchImages(
                    firstImage = mLivenessData.livenessImage!!,
                    secondImage = type.image
                )
            is OCRFacematch ->
                useCases.ocrFacematchUseCase.matchTransaction(
                    firstImage = mLivenessData.livenessImage!!,
                    transactionId = type.ocrID
                )
            else -> null
        }

    /**
     * A false status is recorded but emits no state, so observers keep the FaceMatch state.
     */
    fun onFacematchResult(status: Boolean) {
        mLivenessData.facematchStatus = status
        if (status) {
            emitState(LivenessState.Finished(VidvLivenessResponse.Success(mLivenessData)))
        }
    }

    private fun emitState(state: LivenessState) {
        // Posting instead of setting the value directly lets callbacks from the analysis thread
        // update state; the value lands later even when the call is made on the main thread.
        Handler(Looper.getMainLooper())
            .post { mutableState.value = state }
    }

    /**
     * Example with a look-straight action S and actions [L, R, B]: the list starts as [S]. The
     * first pass keeps S as last because the list has one entry, picks L, and addAction gives [S,
     * L, S]. The next pass skips the trailing S, uses L as last and may pick B, giving [S, L, S,
     * B]. A third pick of R gives [S, L, S, B, R, S], six entries for a size of three.
     */
    private fun buildActionSequence(
        actions: List<FaceFilter>,
        sequenceSize: Int
    ) {
        // Resetting the index lets restart replay from the first action. random() below throws
        // when the filter leaves nothing, so actions needs an entry other than the previous
        // action.
        currentActionIndex = 0
        mTargetActions.clear()

        // Look straight action will be automatically appended to the
        // start of the sequence when checking is active.
        LivenessSession.instance.lookStraightAction?.let { addAction(it) }

        repeat(sequenceSize) {
            // A trailing look-straight counts through to the action before it, so left, straight,
            // left cannot happen. With no look-straight action the first pass has no last action.
            val last = mTargetActions.lastOrNull()
                ?.takeIf { it !is LookStraightAction || mTargetActions.size <= 1 }
                ?: mTargetActions.getOrNull(mTargetActions.size - 2)

            // In order to prevent any consecutive repetition of
            // the same action, we add a new action which is
            // different to the last action.
            actions.filter { it != last }
                .random()
                .let { addAction(it) }
        }
        // The count includes the leading look-straight action and each inserted look-straight, so it can
        // exceed sequenceSize.
        emitState(LivenessState.CircularProgress(mTargetActions.size))
    }

    private fun addAction(action: FaceFilter) {
        mTargetActions.add(action)
        // Append the look straight action after a look left or look right action.
        if (action is LookLeftAction || action is LookRightAction) {
            // Each left or right turn is followed by the look-straight action, which brings the face
            // back to centre.
            LivenessSession.instance.lookStraightAction?.let { mTargetActions.add(it) }
        }
    }

    /**
     * The new sequence starts at once: the index is back at zero, so nextAction resets the
     * analyzer and forwards the first action, provided the camera is ready.
     */
    fun restart(actions: List<FaceFilter>, sequenceSize: Int) {
        buildActionSequence(actions, sequenceSize)
        emitState(LivenessState.Timer(-1))
        nextAction()
    }

    fun startCountdown() {
        // Four seconds with one-second ticks; cancel() inside onTick stops onFinish, so restart
        // runs once on either path.
        object : CountDownTimer(4000L, 1000L) {

            override fun onFinish() {
                restart(mActions, mActionCount)
            }

            override fun onTick(millisUntilFinished: Long) {
                val sec = millisUntilFinished / 1000
                // A tick that arrives late enough to read zero restarts at once and ends the
                // countdown; without one the restart comes when the four seconds are over.
                if (sec == 0L) {
                    cancel()
                    restart(mActions, mActionCount)
                }
            }
        }.start()
    }

    private val mTargetActions = ArrayList<FaceFilter>()
    /**
     * Keeps the list given to start, so a countdown restart can build a new sequence from the same
     * actions.
     */
    private val mActions = ArrayList<FaceFilter>()
    /**
     * Public; livenessImage, livenessStatus and facematchStatus are filled in as the flow runs.
     */
    val mLivenessData = VidvLivenessData()

    private fun Bitmap.toJpegBytes(): ByteArray {
        val stream = ByteArrayOutputStream()
        // Quality 80 on JPEG's 0 to 100 scale.
        compress(Bitmap.CompressFormat.JPEG, 80, stream)
        return stream.toByteArray()
    }

    private fun ByteArray.toBase64(): String =
        Base64.encodeToString(this, Base64.DEFAULT)
}
