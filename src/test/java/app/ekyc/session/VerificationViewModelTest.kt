/*
 * Starts the SDK and bundle sessions through VerificationViewModel against ServerRule's local
 * server, wired as EKYCViewModelFactory wires it but with a real HttpTransport. Each test builds
 * the model with a base URL and token, sends StartSdk, and runs the main looper until the expected
 * state arrives. Success moves Intro to SessionStarted, then Completed to Empty, with no callback
 * result. A refused token or an unreachable port ends in ErrorState with exactly one
 * ServiceFailure and its code.
 */
package app.ekyc.session

import ekycserver.ServerRule
import ekycserver.idleUntil
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vidv.money.fellows.ekyc.init.builder.VIDVMFCallback
import vidv.money.fellows.ekyc.init.builder.VIDVMFResponse

/** Issue 3: the session start against the server stand-in, built as EKYCViewModelFactory builds it. */
@RunWith(RobolectricTestRunner::class)
class VerificationViewModelTest {
    @get:Rule
    val server = ServerRule("token-1", "bundle-1")
    private val results = mutableListOf<VIDVMFResponse>()

    /**
     * ApiService and SettingsSingleton are shared between tests, so each model setup resets them
     * first.
     */
    private fun model(baseUrl: String, token: String): VerificationViewModel {
        ApiService.baseUrl = baseUrl
        ApiService.accessToken = token
        SettingsSingleton.config = SessionKeys() // no keys left from an earlier test
        val callback = object : VIDVMFCallback() {
            override fun onVIDVMFResult(response: VIDVMFResponse) {
                results += response
            }
        }
        // Only the token differs between tests; the bundle key always matches the one ServerRule
        // was given.
        val options = VIDVUserData(baseUrl, token, "bundle-1", "en", hashMapOf(), null)
        return VerificationViewModel(options, callback, SessionUseCaseImpl(DataSourceRepository(HttpTransport())))
    }

    /** Runs the main looper until [state] is posted; the requests run on worker threads. */
    private fun VerificationViewModel.await(state: ViewState) = idleUntil { this.state.value == state }

    @Test
    fun startsTheSdkAndBundleSessions() {
        val vm = model(server.baseUrl, "token-1")
        assertEquals(ViewState.Intro, vm.state.value)
        vm.onEvent(SdkEvent.StartSdk("device-1"))
        vm.await(ViewState.SessionStarted)
        // The session start fills sessionKeys on the options object the activity later reads.
        assertEquals(54, vm.builderOptions.sessionKeys.aesKey!!.size)
        vm.onEvent(SdkEvent.Completed)
        vm.await(ViewState.Empty)
        // Completed starts the bundle session, whose id the OCR step needs later.
        assertNotNull(vm.builderOptions.bundleSessionId)
        // The success path reports nothing to the callback; only failures do.
        assertTrue(results.isEmpty())
    }

    @Test
    fun wrongTokenFailsWith7004() {
        val vm = model(server.baseUrl, "wrong")
        vm.onEvent(SdkEvent.StartSdk("device-1"))
        vm.await(ViewState.ErrorState)
        // The server refuses a token other than "token-1", and the model reports 7004.
        assertEquals(7004, (results.single() as VIDVMFResponse.ServiceFailure).code)
    }

    @Test
    fun unreachablePortFailsWith7002() {
        // Binding to port 0 takes a free loopback port, and use closes the socket at once, so a
        // connection to that port is refused and the model reports 7002.
        val port = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        val vm = model(server.baseUrl.substringBeforeLast(':') + ":$port", "token-1")
        vm.onEvent(SdkEvent.StartSdk("device-1"))
        vm.await(ViewState.ErrorState)
        assertEquals(7002, (results.single() as VIDVMFResponse.ServiceFailure).code)
    }
}
