package ai.jalbevan.passiosdk.core.camera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.Surface
import androidx.camera.core.CameraSelector
import androidx.camera.core.StandInCamera
import androidx.camera.view.PreviewView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class JalbevanCameraXProxyTest {

    @After
    fun clearPicture() = StandInCamera.setPicture(null)

    /** The camera's JPEG comes in the sensor's orientation; takePicture turns it upright by its rotationDegrees. */
    @Test
    fun takePictureTurnsTheJpegUpright() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val previewView = PreviewView(activity).also { activity.setContentView(it) }
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        // What the lens sees: red above, blue below.
        val scene = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
        Canvas(scene).apply {
            drawColor(Color.RED)
            drawRect(0f, 200f, 300f, 400f, Paint().apply { color = Color.BLUE })
        }
        StandInCamera.setPicture(scene)
        val proxy = JalbevanCameraXProxy()
        proxy.setCameraViewProvider(object : JalbevanCameraViewProvider {
            override fun requestPreviewView() = previewView
            override fun requestCameraLifecycleOwner(): LifecycleOwner = owner
        })
        proxy.startCamera(Surface.ROTATION_0, CameraSelector.LENS_FACING_BACK) {}
        shadowOf(Looper.getMainLooper()).idle()

        val pictures = LinkedBlockingQueue<Any>()
        proxy.takePicture { pictures.add(it ?: "no picture") }
        val picture = pictures.poll(20, TimeUnit.SECONDS) as Bitmap
        proxy.stopCamera()

        assertEquals(1080 to 1920, picture.width to picture.height)
        val top = picture.getPixel(540, 100)
        val bottom = picture.getPixel(540, 1820)
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 60)
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 60)
    }
}
