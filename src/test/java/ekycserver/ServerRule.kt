package ekycserver

import android.os.Looper
import androidx.camera.core.CameraScene
import androidx.lifecycle.LiveData
import app.ekyc.session.ApiResult
import app.ekyc.session.ApiService
import app.ekyc.session.HttpTransport
import app.ekyc.session.StartBundleSessionData
import app.ekyc.session.StartSDKSessionData
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: the server stand-in on a free port of 127.0.0.1 around each test (the stand-in camera is reset after it),
 * and the SDK and bundle sessions started through app.ekyc.session as the flow starts them.
 */
class ServerRule(val token: String, val bundleKey: String) : ExternalResource() {
    private lateinit var server: EkycServer
    val baseUrl: String get() = server.baseUrl()

    override fun before() {
        // Port 0 takes any free port.
        server = EkycServer.start(0, token, bundleKey)
    }

    override fun after() {
        CameraScene.reset()
        server.stop()
    }

    /** Starts an SDK session (its keys land in SettingsSingleton.config), then a bundle session; the bundle session id. */
    fun startSessions(): String {
        ApiService.baseUrl = baseUrl
        ApiService.accessToken = token
        success(HttpTransport().fetch(StartSDKSessionData(bundleKey, "device-1", "en")))
        return JSONObject(success(HttpTransport().fetch(StartBundleSessionData(bundleKey, "en")))).getString("session_id")
    }

    private fun success(data: LiveData<ApiResult>): String {
        // Keeps the LiveData active, so a value that is produced only while observed still
        // arrives.
        data.observeForever { }
        idleUntil { data.value != null }
        // Any non-success result fails the test, showing that result.
        return (data.value as? ApiResult.Success ?: throw AssertionError("${data.value}")).response
    }
}

/** Idles the main looper until [done] while other threads work; fails after 20 s. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20_000
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < deadline)
        // Runs tasks that worker threads posted to the main looper, such as LiveData values.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
