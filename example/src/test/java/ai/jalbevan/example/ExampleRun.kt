package ai.jalbevan.example

import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.stub.server.StubServer
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.camera.core.StandInCamera
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import java.io.File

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
        val arg = picture(System.getProperty("arg", ""))
        if (System.getProperty("job") in listOf("camera", "detect")) StandInCamera.setPicture(BitmapFactory.decodeFile(arg))
        val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
            .putExtra("job", System.getProperty("job", "status"))
            .putExtra("arg", arg)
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

    /**
     * For the image and detect jobs, -Darg=barcode:CODE (an EAN-13 barcode as ZXing's writer draws it) or -Darg=label (a printed
     * nutrition label) makes that picture and gives its file; any other arg stays as it is (a picture file).
     */
    private fun picture(arg: String): String {
        if (System.getProperty("job") !in listOf("image", "imagegrouped", "nutritionfacts", "detect")) return arg
        val bitmap = when {
            arg.startsWith("barcode:") -> {
                val bits = EAN13Writer().encode(arg.removePrefix("barcode:"), BarcodeFormat.EAN_13, 400, 160)
                val pixels = IntArray(bits.width * bits.height) { if (bits[it % bits.width, it / bits.width]) Color.BLACK else Color.WHITE }
                Bitmap.createBitmap(pixels, bits.width, bits.height, Bitmap.Config.ARGB_8888)
            }
            arg == "label" -> {
                val lines = listOf("Oat Crunch", "Serving size 1 cup (40g)", "Calories 160", "Total Fat 4g", "Carbs 28g",
                    "Protein 6g", "Ingredients: oats, sugar, salt")
                val bitmap = Bitmap.createBitmap(720, 70 * lines.size + 40, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(Color.WHITE)
                val paint = Paint().apply { color = Color.BLACK; textSize = 44f; isAntiAlias = true }
                lines.forEachIndexed { i, line -> canvas.drawText(line, 30f, 70f * (i + 1), paint) }
                bitmap
            }
            else -> return arg
        }.let { drawn ->
            if (System.getProperty("job") != "detect") drawn
            // The camera stand-in's lens sees it upright: on a white portrait scene, across its width.
            else Bitmap.createBitmap(drawn.width + 40, (drawn.width + 40) * 16 / 9, Bitmap.Config.ARGB_8888).also {
                Canvas(it).apply { drawColor(Color.WHITE) }.drawBitmap(drawn, 20f, (it.height - drawn.height) / 2f, null)
            }
        }
        val file = File.createTempFile("example-picture", ".png")
        file.deleteOnExit()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }
}
