/*
 * Runs the network and token paths against a local HTTPS server started once for the class. The
 * tests cover licence and token fetches, the task executor's error and usage-header handling,
 * once-a-day event reporting, and configure with bad keys. The class setup must run first, because
 * it sets the server URL property and loads the native library that later calls use. Tests share
 * the global TokenService.instance and RegistryHolder.hook, so each test that relies on one of
 * them sets it itself. Asynchronous calls are awaited with a latch or by polling up to a deadline.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanConfiguration
import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanSDKError
import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget
import ai.jalbevan.stub.server.StubServer
import android.content.Context
import org.junit.AfterClass
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// The JDK's own TLS talks to the stand-in server; with Robolectric's Conscrypt provider first, the
// JDK's TLS classes fail to initialise (Conscrypt's EC parameters refuse binary-field curves).
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner::class)
class NetworkTokenPathTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            // Port 0 lets the server choose a free port, so its address is read back through
            // baseUrl afterwards.
            StubServer.start(0)
            StubServer.trustInThisJvm()
            // The SDK side is pointed at the local server through this system property.
            System.setProperty("jalbevan.server.url", StubServer.baseUrl())
            System.loadLibrary("passiolib")
            // A proxy configure of an earlier test class routes the native URLs; these tests use them as they are.
            NativeUtils.getInstance().initializeWith(null)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            StubServer.stop()
        }
    }

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Records whichever of the three callbacks fires. The latch counts down on the first one, and
     * awaiting it makes the fields written on the executor's thread visible to the test thread.
     */
    private class Outcome : Callback {
        val done = CountDownLatch(1)
        var result: Any? = null
        var error: String? = null
        var code = 0
        var completed = false
        override fun onSuccess(result: Any?) { this.result = result; done.countDown() }
        override fun onError(message: String, code: Int) { error = message; this.code = code; done.countDown() }
        override fun onComplete() { completed = true; done.countDown() }
    }

    @Test
    fun keyedTokenFetchIsRefused() {
        val done = CountDownLatch(1)
        var token: String? = null
        var error: String? = null
        // The 44-character key gets a 403 from the server, so the error callback receives a
        // message that begins with that status.
        OnlineLicenseClient(context, "k".repeat(44)).fetchToken({ token = it; done.countDown() }, { error = it; done.countDown() })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertNull(token)
        assertTrue(error!!, error!!.startsWith("Code: 403"))
    }

    @Test
    fun licenceRouteRefusalReachesTheCallbackWithItsStatus() {
        // Requests the licence route directly, to check that its 403 status reaches onError as the
        // code.
        val task = HttpGetRequest(StubServer.baseUrl() + "license-keys/" + "k".repeat(44) + ".license", emptyMap())
        val outcome = Outcome()
        NetworkTaskExecutor().executeAsync(task, outcome, ConfigValueLambda(task))
        assertTrue(outcome.done.await(10, TimeUnit.SECONDS))
        assertNull(outcome.result)
        assertEquals(403, outcome.code)
    }

    @Test
    fun expiredTokenAnswerClearsTheTokenAndEndsInOnComplete() {
        val service = ProxyTokenService(context)
        TokenService.instance = service
        // A token that is still valid for another minute is saved first, so the test can see it
        // removed.
        service.storage.saveToken("Bearer old", System.currentTimeMillis() + 60_000)
        val expired = object : HttpRequest(StubServer.baseUrl(), emptyMap()) {
            // The request fails without any network access with a 401 whose message says the token
            // expired, which drives the executor's expired-token handling.
            override fun execute(): Any? = throw JalbevanException("{\"message\":\"Token is expired\"}", 401)
        }
        val outcome = Outcome()
        NetworkTaskExecutor().executeNamed(expired, outcome, "search")
        assertTrue(outcome.done.await(10, TimeUnit.SECONDS))
        // The expected ending is onComplete with no onError, and the stored token key is gone.
        assertTrue(outcome.completed)
        assertNull(outcome.error)
        assertNull(service.storage.prefs.getString("token", null))
    }

    @Test
    fun usageHeadersOfANamedRequestReachTheHook() {
        val budgets = mutableListOf<JalbevanTokenBudget>()
        // The hook collects every budget reported; single() fails if the request reports none or
        // more than one.
        RegistryHolder.hook = ExtensionHook { budgets.add(it) }
        val outcome = Outcome()
        val task = HttpsGetTask(StubServer.baseUrl() + "products/food/search/advanced?term=apple", emptyMap())
        // The name given to executeNamed is what appears as apiName in the reported budget.
        NetworkTaskExecutor().executeNamed(task, outcome, "searchForFood")
        assertTrue(outcome.done.await(10, TimeUnit.SECONDS))
        assertNull(outcome.error)
        assertEquals("searchForFood", budgets.single().apiName)
        assertTrue(budgets.single().tokensUsed > 0 && budgets.single().budgetCap > 0)
        // Clears the global hook so that later tests do not add to this list.
        RegistryHolder.hook = null
    }

    @Test
    fun anEventIsReportedOncePerDay() {
        TokenService.instance = ProxyTokenService(context)
        // Clearing what the server received makes the count below include only this test's report.
        StubServer.clearReceived()
        AnalyticsReporter(context, true).reportEvent(JSONObject(), FeatureType.ACTIVATION)
        val stored = LastReportedStore(context).prefs
        val deadline = System.currentTimeMillis() + 10_000
        // reportEvent returns before the send ends, so the test polls the stored last-reported
        // time for up to 10 seconds as the sign that it is done.
        while (stored.getLong("lastReported~activation", 0L) == 0L && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(1, StubServer.usageEvents().size)

        // A new reporter reads the stored time, so a second report on the same day is skipped
        // without being sent.
        val later = AnalyticsReporter(context, true)
        later.reportEvent(JSONObject(), FeatureType.ACTIVATION)
        assertEquals(true, later.skippedToday[FeatureType.ACTIVATION])
        assertFalse(later.sentToday.containsKey(FeatureType.ACTIVATION))
    }

    private fun configureWithKey(key: String): JalbevanStatus {
        var status: JalbevanStatus? = null
        JalbevanSDKImpl().configure(JalbevanConfiguration(context, key)) { status = it }
        // configure delivers its status on the main looper, so the wait goes through
        // ProxySdk.waitFor, which keeps idling that looper.
        ProxySdk.waitFor { status != null }
        return status!!
    }

    @Test
    fun aKeyOfAnotherLengthIsNotValid() {
        // A 30-character key fails with KEY_NOT_VALID, while the 44-character key below passes
        // that check and fails at the network step instead.
        val status = configureWithKey("k".repeat(30))
        assertEquals(JalbevanMode.FAILED_TO_CONFIGURE, status.mode)
        assertEquals(JalbevanSDKError.KEY_NOT_VALID, status.error)
    }

    @Test
    fun aLicenceKeyIsRefusedByTheLicenceRoute() {
        val status = configureWithKey("k".repeat(44))
        assertEquals(JalbevanMode.FAILED_TO_CONFIGURE, status.mode)
        assertEquals(JalbevanSDKError.NETWORK_ERROR, status.error)
    }
}
