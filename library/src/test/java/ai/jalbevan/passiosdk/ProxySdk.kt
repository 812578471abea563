package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanConfiguration
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.stub.server.StubServer
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * For the tests that run jobs through JalbevanSDK.getInstance() in proxy mode, with the stand-in server as the
 * app's proxy. Their classes run with Conscrypt off: with it as first provider the JDK's TLS client fails.
 */
object ProxySdk {

    /** Starts the server; the report and submit hosts fixed in the SDK reach it through its tunnel. */
    fun startServer() {
        StubServer.start(0)
        StubServer.trustInThisJvm()
        System.setProperty("jalbevan.server.url", StubServer.baseUrl())
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", StubServer.tunnelPort().toString())
    }

    fun stopServer() {
        // The proxy setting lives in the native library (one per JVM): clear it for later tests.
        NativeUtilsAccess.getNativeUtils().initializeWith(null)
        JalbevanSDK.getInstance().shutDownJalbevanSDK()
        StubServer.stop()
    }

    /** Configures once; the instance stays ready for the later tests of a class. */
    fun configure() {
        val sdk = JalbevanSDK.getInstance()
        if (sdk.isSDKReady()) return
        val config = JalbevanConfiguration(RuntimeEnvironment.getApplication(), "")
        config.proxyUrl = StubServer.rootUrl()
        await<Any> { done -> sdk.configure(config) { done(it) } }
    }

    /** Runs the main looper (where the SDK posts its callbacks) until [done] or [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Starts a job with its callback and returns what the callback got. */
    fun <T> await(start: ((T) -> Unit) -> Unit): T {
        var result: Any? = null
        var done = false
        start { result = it; done = true }
        waitFor { done }
        assertTrue("no answer", done)
        @Suppress("UNCHECKED_CAST")
        return result as T
    }
}
