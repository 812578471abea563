/*
 * Runs the public SDK against StubServer acting as the app's proxy. One test configures with a
 * proxy URL and searches, one feeds download broadcasts to a DownloadSession, and one checks
 * language codes and shutdown. The companion starts the server once before all tests and stops it
 * after them. Every test uses the instance from JalbevanSDK.getInstance(), so a listener set in
 * one test stays on that instance until it is cleared or the instance is shut down.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanConfiguration
import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.passiosdk.passiofood.JalbevanStatusListener
import android.net.Uri
import ai.jalbevan.stub.server.StubServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode

/**
 * configure through the public entry point in proxy mode (the stand-in server is the app's proxy):
 * the SDK becomes ready without a licence key, and a job then runs through the proxy.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ConfigureProxyTest {

    companion object {
        /**
         * The server starts once for the class, so every test reaches the same base URL.
         */
        @BeforeClass @JvmStatic
        fun startServer() = ProxySdk.startServer()

        @AfterClass @JvmStatic
        fun stopServer() = ProxySdk.stopServer()
    }

    /**
     * Polls through ProxySdk with its default timeout and asserts nothing itself. If the wait runs
     * out, the failure shows up in the assertion or the `!!` that follows.
     */
    private fun waitFor(done: () -> Boolean) = ProxySdk.waitFor(done = done)

    @Test
    fun proxyConfigureIsReadyAndSearchRuns() {
        val config = JalbevanConfiguration(RuntimeEnvironment.getApplication(), "")
        config.proxyUrl = StubServer.baseUrl()
        // With proxyUrl set, this is the configuration the test expects to reach
        // IS_READY_FOR_DETECTION with an empty key argument.
        config.remoteOnly = true
        val sdk = JalbevanSDK.getInstance()
        // Modes are collected in the order the listener hears them. The wait on two entries and
        // the exact list compare mean an extra or repeated status fails the test.
        val heard = mutableListOf<JalbevanMode>()
        sdk.setJalbevanStatusListener(object : JalbevanStatusListener {
            override fun onJalbevanStatusChanged(status: JalbevanStatus) { heard.add(status.mode) }
            override fun onCompletedDownloadingAllFiles(fileUris: List<Uri>) {}
            override fun onCompletedDownloadingFile(fileUri: Uri, filesLeft: Int) {}
            override fun onDownloadError(message: String) {}
        })
        var status: JalbevanStatus? = null
        // The configure callback gets only the final status, while the listener above also hears
        // the intermediate IS_BEING_CONFIGURED.
        sdk.configure(config) { status = it }
        // The test waits for both the callback and both listener calls, because neither is assumed
        // to arrive before the other.
        waitFor { status != null && heard.size == 2 }
        assertEquals(JalbevanMode.IS_READY_FOR_DETECTION, status!!.mode)
        assertEquals(listOf(JalbevanMode.IS_BEING_CONFIGURED, JalbevanMode.IS_READY_FOR_DETECTION), heard)
        assertTrue(sdk.isSDKReady())

        var found: List<JalbevanFoodDataInfo>? = null
        // The second callback argument is ignored; only a non-null list signals completion.
        sdk.searchForFood("apple") { results, _ -> found = results }
        waitFor { found != null }
        assertTrue(found!!.isNotEmpty())
    }

    /** Each downloaded file tells the listener how many of the announced files are still to come. */
    @Test
    fun aDownloadedFileReportsTheFilesStillLeft() {
        // ProxySdk.configure brings the shared instance to ready. The cast is needed because
        // DownloadSession takes the implementation, not the interface.
        ProxySdk.configure()
        val sdk = JalbevanSDK.getInstance() as JalbevanSDKImpl
        val left = mutableListOf<Int>()
        sdk.setJalbevanStatusListener(object : JalbevanStatusListener {
            override fun onJalbevanStatusChanged(status: JalbevanStatus) {}
            override fun onCompletedDownloadingAllFiles(fileUris: List<Uri>) {}
            override fun onCompletedDownloadingFile(fileUri: Uri, filesLeft: Int) { left.add(filesLeft) }
            override fun onDownloadError(message: String) {}
        })
        val session = DownloadSession(SdkFileSetProvider(ModelRegistry()), sdk)
        // Broadcast values are passed as strings; this one announces 3 files.
        session.callbackHelper.handleBroadcast("jalbevanBroadcastExtraFilesToDownload", "3")
        // One success after 3 announced files leaves 3 - 1 = 2, the single filesLeft value the
        // assertion expects.
        session.callbackHelper.handleBroadcast("jalbevanBroadcastExtraSuccess", "/tmp/jalbevan_FoodNet_SSD_HNN.1.jalbevan2")
        waitFor { left.isNotEmpty() }
        // The listener is cleared so later tests on the same instance do not append to `left`.
        sdk.setJalbevanStatusListener(null)
        assertEquals(listOf(2), left)
    }

    @Test
    fun languageTakesTwoLetterCodesAndShutDownDropsTheInstance() {
        val sdk = JalbevanSDK.getInstance()
        // A two-letter code is accepted and the three-letter form of a language is refused.
        assertTrue(sdk.updateLanguage("de"))
        assertFalse(sdk.updateLanguage("deu"))
        sdk.shutDownJalbevanSDK()
        // assertNotSame compares identity only: after shutDownJalbevanSDK, getInstance returns a
        // different object.
        assertNotSame(sdk, JalbevanSDK.getInstance())
    }
}
