/*
 * Drives the eKYC flow from one activity by reacting to each ViewState the VerificationViewModel
 * posts. Each state either sends the model its next SdkEvent, starts the OCR or liveness step,
 * shows a done screen, or finishes the activity. Results from those steps come back as events,
 * such as onLivenessResult sending LivenessDone, and lead to the next state. The livenessStarted
 * flag lets the Empty state mean two things: before liveness it sends Back, after liveness it
 * shows the eKYC-done screen. Both done screens share show(), which replaces the container's
 * content and wires its confirm and close controls.
 */
package vidv.money.fellows.ekyc.init.ui

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.ekyc.session.EkycBinding
import app.ekyc.session.OcrResultHandler
import app.ekyc.session.SdkEvent
import app.ekyc.session.VIDVUserData
import app.ekyc.session.VerificationViewModel
import app.ekyc.session.ViewState
import app.face.withLanguage
import com.galnolix.mfocr.init.builder.OCRBuilder
import me.galnolix.mflivenesssdk.builder.LivenessSessionKeys
import me.galnolix.mflivenesssdk.builder.VidvLivenessListener
import me.galnolix.mflivenesssdk.builder.VidvLivenessResponse
import me.galnolix.mflivenesssdk.builder.liveness.LivenessBuilder
import vidv.money.fellows.ekyc.R
import vidv.money.fellows.ekyc.init.builder.VIDVMFBuilder

/**
 * Runs the eKYC flow as [VerificationViewModel.state] moves: sessions, OCR step, liveness step and
 * the OCR-done and eKYC-done screens.
 */
class EKYCActivity : AppCompatActivity(), VidvLivenessListener {
    /**
     * Set in onCreate from the intent's "options" extra; reading it before that throws, since it
     * is lateinit.
     */
    lateinit var builderOptions: VIDVUserData
    val callback = lazy(EKYCActivityCallback)
    /**
     * Built on first access, which is the observe call in onCreate; ViewModelProvider hands back
     * the same instance for this activity while it lives, so every state and event goes through
     * one model.
     */
    private val model by lazy {
        ViewModelProvider(this, EKYCViewModelFactory(this)).get(VerificationViewModel::class.java)
    }
    // Empty follows both the bundle session and the liveness step.
    private var livenessStarted = false

    /**
     * Returns the same lazily built model, so a call before onCreate also creates it.
     */
    internal fun viewModel(): VerificationViewModel = model

    /**
     * attachBaseContext runs before onCreate, so the context passed through withLanguage with
     * VIDVMFBuilder.activeLanguageCode is in place before setContentView inflates any layout.
     */
    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(newBase.withLanguage(VIDVMFBuilder.activeLanguageCode))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vidv_mf_ekyc_activity)
        // The !! throws if the launching intent carries no "options" extra.
        builderOptions = intent.getParcelableExtra("options")!!
        // LiveData delivers its current value once the activity is started, so the first state,
        // such as Intro, is handled without any event being sent.
        model.state.observe(this) { onState(it) }
    }

    private fun onState(state: ViewState) {
        when (state) {
            // ANDROID_ID can be null, and orEmpty then sends an empty string as the device id.
            ViewState.Intro -> model.onEvent(
                SdkEvent.StartSdk(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty())
            )
            ViewState.SessionStarted -> model.onEvent(SdkEvent.Completed)
            // With the flag still false, as after the bundle session, Empty sends Back; once
            // startLiveness has run, Empty shows the eKYC-done screen.
            ViewState.Empty -> if (livenessStarted) showEkycDone() else model.onEvent(SdkEvent.Back)
            ViewState.Done -> startOcr()
            // Without OCR configurations the liveness step starts at once; otherwise the OCR-done
            // screen is shown and only its confirm button starts liveness.
            ViewState.Failed -> if (model.builderOptions.ocr == null) startLiveness() else show(
                R.layout.vidv_mf_ocr_done_fragment, STEP_OCR_DONE
            ) { startLiveness() }
            ViewState.Ready -> showEkycDone()
            ViewState.ErrorState -> finish()
            else -> Unit
        }
    }

    /**
     * Requires the bundle session to have set bundleSessionId, or the !! throws; OCR
     * configurations are applied only when present, and the outcome goes to an OcrResultHandler
     * bound to this activity.
     */
    private fun startOcr() {
        val options = model.builderOptions
        OCRBuilder()
            .baseURL(options.baseUrl)
            .token(options.token)
            .bundleKey(options.bundleKey)
            .language(options.language)
            .addHeaders(options.headers)
            .apply { options.ocr?.let { ocrConfigurations(it) } }
            .sessionKeys(options.sessionKeys, options.bundleSessionId!!)
            .start(this, OcrResultHandler(this))
    }

    /**
     * The flag is set before the builder runs, so the next Empty state is taken as the end of
     * liveness; the configurations come from VIDVUserData's shared livenessConfigurations, and a
     * null value throws.
     */
    private fun startLiveness() {
        livenessStarted = true
        val options = model.builderOptions
        val keys = options.sessionKeys
        LivenessBuilder()
            .baseURL(options.baseUrl)
            .token(options.token)
            .bundleKey(options.bundleKey)
            .language(options.language)
            .addHeaders(options.headers)
            .sessionKeys(LivenessSessionKeys(keys.aesKey, keys.encryptedAES256Key, keys.rsaPrivateKey, keys.sessionId))
            .activeLiveness(VIDVUserData.livenessConfigurations!!)
            .build(this, this)
    }

    /**
     * The response becomes an event; any resulting state reaches onState through the observer.
     */
    override fun onLivenessResult(response: VidvLivenessResponse) {
        model.onEvent(SdkEvent.LivenessDone(response))
    }

    /**
     * The screen's confirm button sends Started, and its close control exits with "ekyc_done".
     */
    private fun showEkycDone() = show(R.layout.vidv_mf_ekyc_done_fragment, STEP_EKYC_DONE) {
        model.onEvent(SdkEvent.Started)
    }

    /**
     * Puts a done screen in the container; its button runs [onConfirm], its close control exits
     * with [step].
     */
    private fun show(layout: Int, step: String, onConfirm: () -> Unit) {
        // Both this container and vidv_mf_loading must exist in the activity layout, or the !!
        // throws.
        val container = findViewById<ViewGroup>(R.id.vidv_mf_container)!!
        // Inflated with attachToRoot false so it is only added after the container is cleared; the
        // root must be a ConstraintLayout or the cast throws.
        val root = layoutInflater.inflate(layout, container, false) as ConstraintLayout
        val binding = EkycBinding(
            root, root.findViewById(R.id.vidv_mf_btn_confirm), root.findViewById(R.id.vidv_mf_guide1),
            root.findViewById(R.id.vidv_mf_iv), root.findViewById(R.id.vidv_mf_tv1)
        )
        // Clearing first keeps a single done screen in the container, even if show runs twice.
        container.removeAllViews()
        container.addView(binding.root)
        findViewById<View>(R.id.vidv_mf_loading)!!.visibility = View.GONE
        binding.confirmButton.setOnClickListener { onConfirm() }
        // The step string tells the model which screen was closed: "ocr_done" or "ekyc_done".
        root.findViewById<View>(R.id.vidv_mf_close)!!.setOnClickListener { model.onEvent(SdkEvent.ServiceExit(step)) }
    }

    companion object {
        private const val STEP_OCR_DONE = "ocr_done"
        private const val STEP_EKYC_DONE = "ekyc_done"
    }
}
