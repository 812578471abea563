package ai.jalbevan.example

import ai.jalbevan.stub.server.StubServer
import android.content.Intent
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf

/**
 * Runs the example under Robolectric (the Android host here) with the stand-in server, for the job given on the
 * command line: -Djob=... -Darg=... and -Dkey=... for the licence path (else proxy mode). See the README.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ExampleRun {

    @Test
    fun run() {
        StubServer.start(0)
        StubServer.trustInThisJvm()
        System.setProperty("jalbevan.server.url", StubServer.baseUrl())
        val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
            .putExtra("job", System.getProperty("job", "status"))
            .putExtra("arg", System.getProperty("arg", ""))
        val key = System.getProperty("key")
        if (!key.isNullOrEmpty()) intent.putExtra("key", key) else intent.putExtra("proxy", StubServer.baseUrl())
        val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 60_000
        while (!activity.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        StubServer.stop()
    }
}
