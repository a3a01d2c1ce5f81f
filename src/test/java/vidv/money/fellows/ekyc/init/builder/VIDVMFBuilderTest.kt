/*
 * Checks the builder's start on a Robolectric host activity. Missing settings and a bad liveness
 * setup come back through the callback as builder errors, and no activity starts. A full setup
 * starts EKYCActivity and reports nothing. The launch test also sends the started intent through a
 * Parcel and checks that the options extra reads back equal.
 */
package vidv.money.fellows.ekyc.init.builder

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import app.ekyc.session.ApiService
import app.ekyc.session.VIDVUserData
import com.galnolix.mfocr.init.builder.OCRConfigurations
import me.galnolix.mflivenesssdk.builder.liveness.ActiveLivenessActions
import me.galnolix.mflivenesssdk.builder.liveness.LivenessConfigurations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vidv.money.fellows.ekyc.init.ui.EKYCActivity

/** Issue 2: VIDVMFBuilder.start reports builder errors, or launches the flow. */
@RunWith(RobolectricTestRunner::class)
class VIDVMFBuilderTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host and an empty
     * results list.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val results = mutableListOf<VIDVMFResponse>()
    private val callback = object : VIDVMFCallback() {
        override fun onVIDVMFResult(response: VIDVMFResponse) {
            results += response
        }
    }

    @Test
    fun reportsMissingSettingsInOrderThenLivenessErrors() {
        // The same builder is reused and each start adds one setting, so the expected codes follow
        // the first missing one: nothing set, then the token, then token and base URL, then all
        // three with a single Smile action.
        val builder = VIDVMFBuilder()
        builder.start(host, callback)
        builder.token("token-1").start(host, callback)
        builder.baseUrl("http://localhost:1").start(host, callback)
        builder.bundleKey("bundle-1")
            .livenessConfiguration(LivenessConfigurations().actions(setOf(ActiveLivenessActions.Smile)))
            .start(host, callback)
        assertEquals(listOf(6001, 6002, 6003, 6212), results.map { (it as VIDVMFResponse.BuilderError).code })
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun launchesTheFlowWithOptionsThatSurviveTheParcel() {
        VIDVMFBuilder().token("token-1").baseUrl("http://localhost:1").bundleKey("bundle-1")
            .language(VIDVMFLanguage.ARABIC).addHeaders(hashMapOf("h1" to "v1", "h2" to "v2"))
            .ocrConfiguration(OCRConfigurations(true))
            .start(host, callback)
        val sent = shadowOf(host).nextStartedActivity
        assertEquals(EKYCActivity::class.java.name, sent.component!!.className)
        assertTrue(results.isEmpty())
        // start is expected to put the base URL into ApiService's shared state.
        assertEquals("http://localhost:1", ApiService.baseUrl)

        // Writing the intent to a Parcel and reading it back checks the Parcelable form of the
        // extra, not only the object in memory.
        val parcel = Parcel.obtain()
        sent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val received = Intent.CREATOR.createFromParcel(parcel)
        // The extras are unparcelled with this class loader, so it must be set before
        // getParcelableExtra to find VIDVUserData.
        received.setExtrasClassLoader(VIDVUserData::class.java.classLoader)
        // The expected value holds the base URL, token, bundle key, the "ar" code that ARABIC
        // becomes, the headers and the OCR configuration.
        assertEquals(
            VIDVUserData("http://localhost:1", "token-1", "bundle-1", "ar", hashMapOf("h1" to "v1", "h2" to "v2"), OCRConfigurations(true)),
            received.getParcelableExtra<VIDVUserData>("options")
        )
    }
}
