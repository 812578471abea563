package ai.jalbevan.example

import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.stub.server.StubServer
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.camera.core.StandInCamera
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
        if (System.getProperty("job") == "iconurl") println("before configure: \"${JalbevanSDK.getInstance().iconURLFor(System.getProperty("arg"))}\"")
        StubServer.start(0)
        StubServer.trustInThisJvm()
        System.setProperty("jalbevan.server.url", StubServer.baseUrl())
        // The report and submit hosts fixed in the SDK reach the stand-in through its tunnel (127.* stays direct).
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", StubServer.tunnelPort().toString())
        // What the camera stand-in's lens sees, for the camera job.
        if (System.getProperty("job") == "camera") StandInCamera.setPicture(BitmapFactory.decodeFile(System.getProperty("arg")))
        val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
            .putExtra("job", System.getProperty("job", "status"))
            .putExtra("arg", System.getProperty("arg", ""))
        val key = System.getProperty("key")
        if (!key.isNullOrEmpty()) intent.putExtra("key", key) else intent.putExtra("proxy", StubServer.rootUrl())
        val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 60_000
        while (!activity.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        if (System.getProperty("job") == "icon") println("icon requests the stand-in served: ${StubServer.iconRequests()}")
        StubServer.stop()
    }
}
