/*
 * Runs the whole flow from the builder's start through EkycPerson.run against a server rule and
 * checks the single response and the screens visited. start launches the flow on a new host. run
 * lets the person act on each top activity and records each new activity class and each flow
 * screen the person confirms, so screens ends up as an ordered trace. Tests vary the steps turned
 * on, the language, the token and what happens on the liveness step. Each test expects exactly one
 * callback result.
 */
package vidv.money.fellows.ekyc.init.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.ekyc.session.VIDVUserData
import com.galnolix.mfocr.OcrPerson
import com.galnolix.mfocr.init.builder.OCRConfigurations
import com.galnolix.mfocr.init.ui.OCRActivity
import ekycserver.ServerRule
import me.galnolix.mflivenesssdk.LivenessPerson
import me.galnolix.mflivenesssdk.builder.facematch.ImageFacematch
import me.galnolix.mflivenesssdk.builder.facematch.OCRFacematch
import me.galnolix.mflivenesssdk.builder.liveness.ActiveLivenessActions
import me.galnolix.mflivenesssdk.builder.liveness.LivenessConfigurations
import me.galnolix.mflivenesssdk.presentation.LivenessHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import vidv.money.fellows.ekyc.EkycPerson
import vidv.money.fellows.ekyc.R
import vidv.money.fellows.ekyc.init.builder.VIDVMFBuilder
import vidv.money.fellows.ekyc.init.builder.VIDVMFCallback
import vidv.money.fellows.ekyc.init.builder.VIDVMFLanguage
import vidv.money.fellows.ekyc.init.builder.VIDVMFResponse

/** Issue 6: VIDVMFBuilder.start runs the whole flow against the server stand-in; one response per run. */
@RunWith(RobolectricTestRunner::class)
class EKYCActivityTest {
    /**
     * The rule starts a server for each test; start reads its URL, token and bundle key.
     */
    @get:Rule
    val server = ServerRule("flow-token", "flow-bundle")
    /**
     * The callback fills this list; single is used on it, so a second response fails the test.
     */
    private val results = mutableListOf<VIDVMFResponse>()
    /**
     * Mixes activity classes and layout ids: a class is added when the top activity's class
     * changes, and a layout id when the person presses a flow screen's button.
     */
    private val screens = mutableListOf<Any>()

    /**
     * token defaults to the server's; configure runs after the three required settings, so it can
     * add steps or set the language.
     */
    private fun start(token: String = server.token, configure: VIDVMFBuilder.() -> Unit) {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VIDVMFBuilder().token(token).baseUrl(server.baseUrl).bundleKey(server.bundleKey).apply(configure)
            .start(host, object : VIDVMFCallback() {
                override fun onVIDVMFResult(response: VIDVMFResponse) {
                    results += response
                }
            })
    }

    /**
     * Runs the flow; the person passes each step ([onLiveness], if given, acts on the liveness step) and notes the flow's
     * screens; [look] sees each screen before the person acts.
     */
    private fun run(look: (Activity) -> Unit = {}, onLiveness: ((Activity) -> Unit)? = null) = EkycPerson.run { screen ->
        if (screens.lastOrNull() != screen::class) screens += screen::class
        // look runs before the person acts, so it reads the screen as shown rather than after a
        // button press moves the flow on.
        look(screen)
        // With onLiveness given, the liveness screen gets that action instead of the normal pass;
        // act returns a layout id only for a flow screen it confirmed, and only that id is
        // recorded.
        if (screen is LivenessHostActivity && onLiveness != null) onLiveness(screen) else EkycPerson.act(screen)?.let { screens += it }
    }

    private fun liveness() = LivenessConfigurations().actions(setOf(ActiveLivenessActions.LookLeft, ActiveLivenessActions.Smile))

    /**
     * Fails unless exactly one response arrived and that response is a Success.
     */
    private fun success() = (results.single() as VIDVMFResponse.Success).data

    @Test
    fun ocrAndLivenessSucceedWithTheFacematchOnTheOcrFront() {
        start { ocrConfiguration(OCRConfigurations(false)).livenessConfiguration(liveness()) }
        run()
        val data = success()
        val front = data.ocrResult!!.ocrData.frontTransactionID
        // The liveness configuration the flow stored must face-match against the OCR front
        // transaction, so the OCR output is expected to feed the liveness step.
        assertEquals(front, (VIDVUserData.livenessConfigurations!!.facematch as OCRFacematch).ocrID)
        assertTrue(data.livenessResult!!.livenessStatus && data.livenessResult!!.facematchStatus)
        // EKYCActivity appears again after OCR and after liveness because a class is recorded
        // whenever the top class changes; each layout id follows its own activity entry because it
        // is added after the class check.
        assertEquals(
            listOf(EKYCActivity::class, OCRActivity::class, EKYCActivity::class, R.layout.vidv_mf_ocr_done_fragment,
                LivenessHostActivity::class, EKYCActivity::class, R.layout.vidv_mf_ekyc_done_fragment),
            screens
        )
    }

    @Test
    fun ocrOnlySucceedsWithTheOcrResult() {
        start { ocrConfiguration(OCRConfigurations(true)) }
        run()
        val data = success()
        assertTrue(data.ocrResult!!.ocrData.frontTransactionID.isNotBlank())
        assertNull(data.livenessResult)
        // With liveness off, the flow still ends on the eKYC-done screen the person confirmed.
        assertEquals(R.layout.vidv_mf_ekyc_done_fragment, screens.last())
        assertTrue(LivenessHostActivity::class !in screens)
    }

    @Test
    fun livenessOnlySucceedsWithAnImageFacematch() {
        // With no OCR front to match, the face comes from a JPEG of document 1, the same face the
        // liveness camera is shown.
        start { livenessConfiguration(liveness().facematch(ImageFacematch(LivenessPerson.jpeg(OcrPerson.document(1))))) }
        run()
        val data = success()
        assertTrue(data.livenessResult!!.livenessStatus && data.livenessResult!!.facematchStatus)
        assertNull(data.ocrResult)
        assertTrue(OCRActivity::class !in screens)
    }

    @Test
    fun arabicShowsEachScreenInArabic() {
        start { language(VIDVMFLanguage.ARABIC).ocrConfiguration(OCRConfigurations(false)).livenessConfiguration(liveness()) }
        // Keyed by layout id where EkycPerson.screen recognises one, else by activity class, so
        // each kind of screen keeps its last non-empty text.
        val shown = mutableMapOf<Any, CharSequence>()
        run(look = { screen ->
            val text = when (screen) {
                is OCRActivity -> com.galnolix.mfocr.R.id.vidv_mfocr_capture_title
                is LivenessHostActivity -> me.galnolix.mflivenesssdk.R.id.vidv_liveness_iv_close
                else -> if (EkycPerson.screen(screen) == null) R.id.vidv_mf_loading else R.id.vidv_mf_tv1
            }
            screen.findViewById<TextView>(text)?.text?.takeIf { it.isNotEmpty() }?.let { shown[EkycPerson.screen(screen) ?: screen::class] = it }
        })
        assertTrue(results.single() is VIDVMFResponse.Success)
        // All five kinds of screen must have shown text; a missing key means that view was absent
        // or empty on every visit.
        assertEquals(
            setOf(EKYCActivity::class, OCRActivity::class, R.layout.vidv_mf_ocr_done_fragment, LivenessHostActivity::class,
                R.layout.vidv_mf_ekyc_done_fragment),
            shown.keys
        )
        // Each captured text needs Arabic script and no Latin letters; the map in the message
        // shows which screen broke the rule.
        assertTrue(shown.toString(), shown.values.all { Regex("\\p{IsArabic}").containsMatchIn(it) && !Regex("[A-Za-z]").containsMatchIn(it) })
    }

    @Test
    fun refusedTokenFailsBeforeAnyStep() {
        start(token = "other-token") { ocrConfiguration(OCRConfigurations(false)).livenessConfiguration(liveness()) }
        run()
        // The cast fails if the refusal arrives as any other response type.
        val failure = results.single() as VIDVMFResponse.ServiceFailure
        assertEquals(7004, failure.code)
        assertTrue(OCRActivity::class !in screens && LivenessHostActivity::class !in screens)
    }

    @Test
    fun closeOnTheLivenessStepExitsWithTheOcrResultSoFar() {
        start { ocrConfiguration(OCRConfigurations(false)).livenessConfiguration(liveness()) }
        // The close view is looked up with ?., so a liveness screen that does not show it yet is
        // tried again on the next turn of EkycPerson.run.
        run(onLiveness = { it.findViewById<View>(me.galnolix.mflivenesssdk.R.id.vidv_liveness_iv_close)?.performClick() })
        val exit = results.single() as VIDVMFResponse.Exit
        assertEquals("liveness", exit.step)
        // Closing on liveness still hands back the OCR result from the passed step together with a
        // liveness result.
        assertTrue(exit.data!!.ocrResult != null && exit.data!!.livenessResult != null)
    }
}
