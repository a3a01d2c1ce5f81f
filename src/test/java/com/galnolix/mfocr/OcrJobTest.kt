/*
 * Runs the OCR step end to end: sessions started on ServerRule's local server, OCRBuilder started
 * from a plain activity, and OCRActivity built from the intent that activity was asked to start.
 * OcrPerson then acts on the screen, capturing, accepting or retrying, until it finishes. Each
 * OCRResponseModel reaches the listener and is checked: the combined result, a side failure and
 * retry, a refused token, exit, builder errors and encrypted replies that do not decrypt.
 */
package com.galnolix.mfocr

import android.app.Activity
import android.util.Base64
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.data.EncryptionType
import app.data.HttpHelper
import app.data.InstanceHolder
import app.data.NetworkListener
import app.data.OcrResult
import app.data.SessionKeys
import app.ekyc.session.SettingsSingleton
import app.face.HttpMethod
import com.galnolix.mfocr.init.builder.OCRBuilder
import com.galnolix.mfocr.init.builder.OCRConfigurations
import com.galnolix.mfocr.init.builder.OCRResponse
import com.galnolix.mfocr.init.builder.OCRResponseModel
import com.galnolix.mfocr.init.ui.CaptureFragment
import com.galnolix.mfocr.init.ui.OCRActivity
import ekycserver.ServerRule
import java.security.GeneralSecurityException
import java.security.KeyPairGenerator
import javax.crypto.Cipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Issue 4: the OCR step started through OCRBuilder, against the server stand-in, with a person at the camera. */
@RunWith(RobolectricTestRunner::class)
class OcrJobTest {
    @get:Rule
    val server = ServerRule("token-ocr", "bundle-ocr")
    private val results = mutableListOf<OCRResponseModel>()
    /**
     * A plain set-up activity that only launches OCRActivity; Robolectric records the intent
     * instead of starting it.
     */
    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val listener = object : OCRResponse() {
        override fun onOCRResponse(response: OCRResponseModel) {
            results += response
        }
    }

    @Test
    fun bothSidesCapturedAndAcceptedGiveTheCombinedResult() {
        val screen = start()
        // The normal path takes exactly four steps: capture and accept the front, then the back.
        assertEquals(listOf("capture front", "accept front", "capture back", "accept back"), OcrPerson.finish(screen))
        val data = (results.single() as OCRResponseModel.Success).data
        // The server combines only a front then a back upload of this bundle session.
        with(data.ocrData) {
            assertEquals("$firstName Mohamed Ali" to "Muslim", fullName to religion)
            // The 14-character national id must match on both sides, the front data must be valid,
            // and the combination id must be positive.
            assertTrue(frontNid.length == 14 && frontNid == backNid && frontDataValidity && combinationID > 0)
            assertNotEquals(frontTransactionID, backTransactionID)
            // Each side gets its own transaction id, and the overall OCR transaction id is the
            // front's.
            assertEquals(frontTransactionID, data.ocrTransactionID)
        }
        // The captured front image is kept and differs from the back.
        assertTrue(data.captures.nationalIDFront.isNotEmpty() && data.captures.nationalIDFront != data.captures.nationalIDBack)
    }

    @Test
    fun flatCaptureShowsTheSideFailureAndARetrySucceeds() {
        val screen = start()
        // A flat front is captured and accepted without a complaint at first.
        assertEquals("capture front", OcrPerson.act(screen, front = OcrPerson.flat()))
        assertEquals("accept front", OcrPerson.act(screen))
        val steps = OcrPerson.finish(screen)
        // The front failure only shows, as a retry dialog, after the back is accepted; the front
        // is then captured again.
        assertEquals(listOf("capture back", "accept back", "retry", "capture front", "accept front"), steps.take(5))
        assertTrue(results.single() is OCRResponseModel.Success)
    }

    @Test
    fun refusedTokenEndsInServiceFailure() {
        OcrPerson.finish(start(token = "other-token"))
        // With a refused token, the flow ends in a single ServiceFailure with code 7004 and no
        // data.
        assertEquals(listOf(OCRResponseModel.ServiceFailure(7004, "Invalid access token", null)), results)
    }

    @Test
    fun closeExits() {
        val screen = start()
        screen.findViewById<View>(R.id.vidv_mfocr_close)!!.performClick()
        // After close the screen is finishing, so OcrPerson returns null at once.
        assertEquals(null, OcrPerson.act(screen))
        // Close on the first screen exits with the front step.
        assertEquals(listOf(OCRResponseModel.Exit(CaptureFragment.STEP_FRONT, null)), results)
    }

    @Test
    fun missingSettingsAreBuilderErrorsInOrder() {
        OCRBuilder().start(caller, listener)
        OCRBuilder().token(server.token).start(caller, listener)
        OCRBuilder().token(server.token).baseURL(server.baseUrl).start(caller, listener)
        // Each builder lacks fewer settings than the one before, so the codes show the check
        // order: 6001 without a token, 6002 without a base URL, 6003 for the next missing setting.
        assertEquals(listOf(6001, 6002, 6003), results.map { (it as OCRResponseModel.BuilderError).code })
        // A builder error starts no activity.
        assertEquals(null, shadowOf(caller).nextStartedActivity)
    }

    @Test
    fun encryptedRepliesThatDoNotDecryptEndInFailure() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        // The session keys hold the private key of a freshly made RSA pair, so only keys encrypted
        // with its public key can be unwrapped.
        InstanceHolder.instance = SessionKeys(ByteArray(54), ByteArray(0), keys.private, "session", "bundle")
        // The blob is 54 bytes encrypted with the public key under OAEP with SHA-256, Base64
        // without line breaks, so its key part decrypts and only the data part can fail.
        val blob = Cipher.getInstance("RSA/NONE/OAEPWithSHA256AndMGF1Padding").run {
            init(Cipher.ENCRYPT_MODE, keys.public)
            Base64.encodeToString(doFinal(ByteArray(54)), Base64.NO_WRAP)
        }
        // A key that is not for this session, then a good key with its data cut short.
        for (key in listOf("AAAA", blob)) {
            val data = MutableLiveData<OcrResult>()
            // An encrypted 200 reply is handed straight to the request's result delivery, without
            // any network.
            HttpHelper.HttpRequest(HttpMethod.POST).apply { networkListener = NetworkListener(EncryptionType.Encrypted, data) }
                .deliverResult(HttpHelper.HttpResponse("{\"key\": \"$key\", \"data\": \"AAAAAAA=\"}", 200, "OK"), null)
            ShadowLooper.idleMainLooper()
            val failure = (data.value as OcrResult.Failure).exception
            // The failure does not have to be a GeneralSecurityException itself; one must appear
            // somewhere in its cause chain.
            assertTrue("$failure", generateSequence<Throwable>(failure) { it.cause }.any { it is GeneralSecurityException })
        }
    }

    /** Starts the SDK and bundle sessions as app.ekyc.session does, then the OCR step as a caller would. */
    private fun start(token: String = server.token): OCRActivity {
        // The SDK session leaves its keys in SettingsSingleton.config, which sessionKeys then
        // reads along with the bundle session id.
        val bundleSession = server.startSessions()
        OCRBuilder().baseURL(server.baseUrl).token(token).bundleKey(server.bundleKey).language("en")
            .ocrConfigurations(OCRConfigurations(true)).sessionKeys(SettingsSingleton.config, bundleSession)
            .start(caller, listener)
        // OCRActivity is built from the intent the caller was asked to start and set up through
        // resume.
        return Robolectric.buildActivity(OCRActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }
}
