/*
 * Builds the action list from the session's configurations, choosing voice clips by the selected
 * language. It starts the LivenessViewModel once the detection frame has its size. The view
 * model's LivenessState stream then drives the progress ring, the instruction text, image and
 * sound, the timer, errors and the face-match upload. Errors go through an ErrorDialogController,
 * whose listener either restarts the countdown or ends the step. Every way out calls finish, which
 * reports a VidvLivenessResponse to the session listener and closes the activity.
 */
package me.galnolix.mflivenesssdk.presentation

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.face.ApiResult
import app.face.ArcSpinnerClockwise
import app.face.CameraHelper
import app.face.CloseEyesAction
import app.face.ErrorDialogController
import app.face.FaceFilter
import app.face.FaceMatchDataSource
import app.face.FaceMatchRepository
import app.face.FaceMatchUseCases
import app.face.Language
import app.face.LivenessError
import app.face.DetectionError
import app.face.LivenessErrorDialog
import app.face.LivenessState
import app.face.LivenessSession
import app.face.LivenessViewModel
import app.face.LookLeftAction
import app.face.LookRightAction
import app.face.LookStraightAction
import app.face.MatchImageUseCase
import app.face.MatchTransactionUseCase
import app.face.SmileAction
import com.google.gson.Gson
import me.galnolix.mflivenesssdk.R
import me.galnolix.mflivenesssdk.builder.VidvLivenessResponse
import me.galnolix.mflivenesssdk.builder.liveness.ActiveLivenessActions
import me.galnolix.mflivenesssdk.builder.liveness.LivenessConfigurations

/**
 * The liveness screen: runs the configured actions on the front camera, then the face match, and reports the
 * outcome to the builder's listener.
 */
class LivenessFragment : Fragment(R.layout.vidv_liveness_fragment_liveness) {
    /**
     * Shared singleton; its livenessConfigurations must be set before the view is created, or the
     * non-null assertion below throws.
     */
    private val session = LivenessSession.instance
    private lateinit var configurations: LivenessConfigurations
    private lateinit var viewModel: LivenessViewModel
    private lateinit var errors: ErrorDialogController
    private lateinit var frame: ImageView
    private var spinner: ArcSpinnerClockwise? = null
    /**
     * Counts every detection error for this fragment instance and is not reset here; it is checked
     * against the configured trial limit.
     */
    private var failedTrials = 0

    private val dialogListener = object : LivenessErrorDialog.ErrorDialogListener {
        // Retrying restarts the view model's countdown.
        override fun onRetry() = viewModel.startCountdown()

        // Errors without a code are the analyzer's: closing their dialog leaves the step.
        override fun onExit(code: Int, message: String) = finish(
            if (code == 0) VidvLivenessResponse.Exit(STEP, viewModel.mLivenessData)
            else VidvLivenessResponse.ServiceFailure(code, message, viewModel.mLivenessData)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        configurations = session.livenessConfigurations!!
        frame = view.findViewById(R.id.vidv_liveness_img)!!
        val arabic = session.selectedLanguage == Language.ARABIC.code
        // Created on every run, whatever actions are configured; only its voice clip depends on
        // the language.
        session.lookStraightAction = LookStraightAction(
            R.mipmap.vidv_liveness_face_front,
            if (arabic) R.raw.look_straight_ar else R.raw.look_straight_en,
            getString(R.string.vidv_liveness_anti_spoofing_look_straight)
        )
        // Maps each configured action, in configured order, to its filter with its image,
        // language-specific clip and instruction text. The when expression must cover every
        // ActiveLivenessActions value.
        val actions = configurations.mActions.map {
            when (it) {
                ActiveLivenessActions.LookLeft -> LookLeftAction(
                    R.mipmap.vidv_liveness_left_arrow,
                    if (arabic) R.raw.look_left_ar else R.raw.look_left_en,
                    getString(R.string.vidv_liveness_anti_spoofing_look_left)
                )
                ActiveLivenessActions.LookRight -> LookRightAction(
                    R.mipmap.vidv_liveness_right_arrow,
                    if (arabic) R.raw.look_right_ar else R.raw.look_right_en,
                    getString(R.string.vidv_liveness_anti_spoofing_look_right)
                )
                ActiveLivenessActions.Smile -> SmileAction(
                    R.mipmap.vidv_liveness_smile,
                    if (arabic) R.raw.smile_ar else R.raw.smile_en,
                    getString(R.string.vidv_liveness_anti_spoofing_smile)
                )
                ActiveLivenessActions.CloseEyes -> CloseEyesAction(
                    R.mipmap.vidv_liveness_face_eye,
                    if (arabic) R.raw.close_your_eyes_ar else R.raw.close_eyes_en,
                    getString(R.string.vidv_liveness_close_your_eyes)
                )
            }
        }
        // Scoped to this fragment, not to the activity.
        viewModel = ViewModelProvider(this).get(LivenessViewModel::class.java)
        errors = ErrorDialogController(childFragmentManager, dialogListener)
        view.findViewById<View>(R.id.vidv_liveness_iv_close)!!.setOnClickListener {
            // Closing ends the step as an Exit that carries the liveness data gathered so far.
            finish(VidvLivenessResponse.Exit(STEP, viewModel.mLivenessData))
        }
        viewModel.state.observe(viewLifecycleOwner) { show(view, it) }
        // The analyzer and the progress ring measure the detection frame, so the run starts once it is laid out.
        frame.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                // Removed on the first layout, so start runs only once for this view.
                frame.removeOnLayoutChangeListener(this)
                start(view, actions)
            }
        })
    }

    private fun start(view: View, actions: List<FaceFilter>) {
        // The data source takes the session's bundle key as it stands when the run starts.
        val repository = FaceMatchRepository(FaceMatchDataSource(session.bundleKey))
        // The boolean is true when the device manufacturer is HUAWEI, ignoring case; the vibrator
        // comes from the system service.
        viewModel.start(
            CameraHelper(requireContext(), viewLifecycleOwner, view.findViewById(R.id.vidv_liveness_active_liveness_camera_view)!!),
            actions,
            configurations.mNumberOfInstructions,
            configurations.mTimePerAction,
            frame,
            FaceMatchUseCases(MatchImageUseCase(repository), MatchTransactionUseCase(repository)),
            Build.MANUFACTURER.equals(HUAWEI, ignoreCase = true),
            requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        )
    }

    /**
     * Applies one state to the views. A null or negative time left clears the timer text.
     */
    private fun show(view: View, state: LivenessState) {
        when (state) {
            is LivenessState.CircularProgress -> spinner = ArcSpinnerClockwise(
                frame, frame.width, frame.height,
                ContextCompat.getColor(requireContext(), R.color.vidv_liveness_colorAccent)
            ).apply { setupFrames(state.count) }
            is LivenessState.Detected -> spinner?.drawNextFrame()
            is LivenessState.Detect -> {
                view.findViewById<TextView>(R.id.vidv_liveness_action_message)!!.text = state.action.text
                view.findViewById<ImageView>(R.id.vidv_liveness_action_asset)!!.setImageResource(state.action.asset)
                if (configurations.mEnableVoiceover) {
                    // MediaPlayer.create returns null when the clip can't be prepared, and then
                    // nothing plays. Each player releases itself on completion.
                    MediaPlayer.create(requireContext(), state.action.sound)?.apply {
                        setOnCompletionListener { it.release() }
                        start()
                    }
                }
            }
            is LivenessState.Timer -> view.findViewById<TextView>(R.id.vidv_liveness_timer_value)!!.text =
                state.timeLeft?.takeIf { it >= 0 }?.toString().orEmpty()
            is LivenessState.Error -> onError(state.error)
            is LivenessState.FaceMatch -> {
                // The upload view stays visible until the face-match LiveData emits; a null
                // response leaves it shown.
                view.findViewById<View>(R.id.vidv_liveness_layout_uploading)!!.visibility = View.VISIBLE
                state.response?.observe(viewLifecycleOwner) {
                    view.findViewById<View>(R.id.vidv_liveness_layout_uploading)!!.visibility = View.GONE
                    onFacematch(it)
                }
            }
            is LivenessState.Finished -> finish(state.response)
            // Idle changes nothing.
            LivenessState.Idle -> Unit
        }
    }

    private fun onError(error: DetectionError) {
        failedTrials++
        val limit = configurations.numberOfFailedTrials()
        // Example with a limit of 2: the first two errors show the analyzer's message with code 0,
        // and the third shows the trials-exceeded error. That error has its own code, so closing
        // it reports a ServiceFailure. A limit of -1 never stops the trials.
        if (limit != -1 && failedTrials > limit) {
            LivenessError.VIDV_LIVENESS_TRIALS_EXCEEDED.let { errors.dispatchError(it.code, it.message) }
        } else {
            errors.dispatchError(0, getString(error.message))
        }
    }

    private fun onFacematch(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> {
                // Gson parses the body into FaceMatchResult. The view model gets the similarity
                // flag either way, and a mismatch also shows an error whose text includes the
                // trials remaining.
                val match = Gson().fromJson(result.response, FaceMatchResult::class.java)
                viewModel.onFacematchResult(match.result.is_similar)
                if (!match.result.is_similar) {
                    errors.dispatchError(
                        LivenessError.VIDV_LIVENESS_FACE_NOT_SIMILAR.code,
                        getString(R.string.vidv_liveness_failed, match.trials_remaining)
                    )
                }
            }
            is ApiResult.Error -> errors.dispatchError(result.code, result.message.orEmpty())
            is ApiResult.Failure -> LivenessError.VIDV_LIVENESS_FAILED_TO_UPLOAD_FOR_FACEMATCH.let {
                // A transport failure shows the upload-failure error with that entry's fixed code
                // and message.
                errors.dispatchError(it.code, it.message)
            }
        }
    }

    private fun finish(response: VidvLivenessResponse) {
        // With no listener the result is dropped, but the activity still finishes.
        session.listener?.onLivenessResult(response)
        requireActivity().finish()
    }

    private companion object {
        /**
         * Step name sent in every Exit response from this screen.
         */
        const val STEP = "liveness"
        const val HUAWEI = "HUAWEI"
    }
}
