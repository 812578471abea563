package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraConfigurator
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraData
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraProxy
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraViewProvider
import ai.jalbevan.passiosdk.core.utils.ImageUtils
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.passiosdk.passiofood.fragment.JalbevanCameraFragment
import android.Manifest
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.MotionEvent
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.StandInCamera
import androidx.camera.view.PreviewView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import java.util.Collections

/** The host's screen, as an app writes it: an Activity that is the camera's LifecycleOwner and gives the preview. */
class CameraHostActivity : Activity(), LifecycleOwner, JalbevanCameraViewProvider {
    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry
    private lateinit var previewView: PreviewView
    override fun requestPreviewView() = previewView
    override fun requestCameraLifecycleOwner(): LifecycleOwner = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        previewView = PreviewView(this)
        setContentView(previewView)
        registry.currentState = Lifecycle.State.CREATED
    }

    override fun onStart() {
        super.onStart()
        registry.currentState = Lifecycle.State.STARTED
    }
}

/** The camera job through JalbevanSDK.getInstance(), with the CameraX stand-in as the device camera. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class CameraJobTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = ProxySdk.startServer()

        @AfterClass @JvmStatic
        fun stopServer() = ProxySdk.stopServer()
    }

    private val sdk get() = JalbevanSDK.getInstance()
    private lateinit var host: CameraHostActivity

    /** What the SDK's camera listener (the food detector) hears, recorded on its way there. */
    private val frameSizes = Collections.synchronizedList(mutableListOf<List<Int>>())
    private val frames = Collections.synchronizedList(mutableListOf<Pair<Long, ImageProxy>>())

    @Before
    fun setUp() {
        ProxySdk.configure()
        // What the lens sees: red above left, green above right, blue below.
        StandInCamera.setPicture(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).also {
            Canvas(it).apply {
                drawColor(Color.RED)
                drawRect(150f, 0f, 300f, 200f, Paint().apply { color = Color.GREEN })
                drawRect(0f, 200f, 300f, 400f, Paint().apply { color = Color.BLUE })
            }
        })
        val proxy = (sdk as JalbevanSDKImpl).cameraProxy
        val detector = proxy.jalbevanCameraListener!!
        proxy.setCameraListener(object : JalbevanCameraProxy.JalbevanCameraListener {
            override fun onFrameSize(frameWidth: Int, frameHeight: Int, previewWidth: Int, previewHeight: Int, orientation: Int) {
                frameSizes.add(listOf(frameWidth, frameHeight, previewWidth, previewHeight, orientation))
                detector.onFrameSize(frameWidth, frameHeight, previewWidth, previewHeight, orientation)
            }

            override fun analyzeImage(imageProxy: ImageProxy) {
                frames.add(System.currentTimeMillis() to imageProxy)
                detector.analyzeImage(imageProxy)
            }
        })
        host = Robolectric.buildActivity(CameraHostActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        sdk.stopCamera()
        (sdk as JalbevanSDKImpl).cameraProxy.setCameraListener((sdk as JalbevanSDKImpl).foodDetector!!)
        StandInCamera.setPicture(null)
    }

    private fun startCamera(tapToFocus: Boolean = false): JalbevanCameraData =
        ProxySdk.await { sdk.startCamera(host, tapToFocus = tapToFocus, onCameraReady = it) }

    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        ProxySdk.waitFor { System.currentTimeMillis() >= end }
    }

    @Test
    fun framesReachTheAnalyzerAtTheSetRateUntilStopCamera() {
        sdk.runFrameEvery(200)
        assertEquals(JalbevanCameraData(1f, 8f, 1280, 720), startCamera())
        // 16:9 analysis frames in the back sensor's orientation (turned 90 degrees from upright).
        assertEquals(listOf(listOf(640, 360, 1280, 720, 90)), frameSizes)
        idleFor(2000)
        val times = synchronized(frames) { frames.map { it.first } }
        // The SDK's default of 500 ms gives at most 5 in 2 s.
        assertTrue("${times.size} frames in 2 s", times.size >= 6)
        assertTrue("gaps ${times.zipWithNext { a, b -> b - a }}", times.zipWithNext().all { (a, b) -> b - a >= 190 })
        val frame = frames.first().second
        assertEquals(listOf(640, 360, 90), listOf(frame.width, frame.height, frame.imageInfo.rotationDegrees))

        sdk.stopCamera()
        idleFor(100)
        val stoppedAt = frames.size
        idleFor(500)
        assertEquals(stoppedAt, frames.size)
    }

    @Test
    fun zoomIsClampedToTheReportedRangeTheTorchFollowsAndATapFocuses() {
        startCamera(tapToFocus = true)
        assertEquals(1f to 8f, sdk.getMinMaxCameraZoomLevel())
        sdk.setCameraZoomLevel(20f)
        assertEquals(8f, StandInCamera.getZoomRatio())
        sdk.setCameraZoomLevel(0.5f)
        assertEquals(1f, StandInCamera.getZoomRatio())
        sdk.setCameraZoomLevel(2.5f)
        assertEquals(2.5f, StandInCamera.getZoomRatio())

        sdk.enableFlashlight(true)
        assertTrue(StandInCamera.isTorchOn())
        sdk.enableFlashlight(false)
        assertTrue(!StandInCamera.isTorchOn())

        val view = host.requestPreviewView()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.width / 4f, view.height / 2f, 0))
        }
        assertEquals(listOf(0.25f, 0.5f), StandInCamera.getFocusPoint()!!.toList())

        sdk.stopCamera()
        assertEquals(Pair(null, null), sdk.getMinMaxCameraZoomLevel())
    }

    /** The camera's JPEG comes in the sensor's orientation; the picture comes back upright, as the lens saw it. */
    @Test
    fun takePictureReturnsTheSceneUpright() {
        startCamera()
        val picture = ProxySdk.await<Bitmap> { sdk.takePicture(it) }
        assertEquals(1080 to 1920, picture.width to picture.height)
        fun colourAt(x: Int, y: Int) = picture.getPixel(x, y).let { listOf(Color.red(it), Color.green(it), Color.blue(it)).map { c -> c > 128 } }
        assertEquals(listOf(true, false, false), colourAt(200, 400))
        assertEquals(listOf(false, true, false), colourAt(880, 400))
        assertEquals(listOf(false, false, true), colourAt(540, 1500))
    }

    @Test
    fun configuratorPicksLensPreviewAndZoom() {
        sdk.startCamera(host, object : JalbevanCameraConfigurator {
            override fun cameraFacing() = CameraSelector.LENS_FACING_FRONT
            override fun preview(): Preview = Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).build()
            override fun setZoomRatio(minRatio: Float, maxRatio: Float) = maxRatio / 4
        })
        ProxySdk.waitFor { frameSizes.isNotEmpty() }
        assertEquals(listOf(listOf(640, 360, 1280, 960, 270)), frameSizes)
        assertEquals(2f, StandInCamera.getZoomRatio())
    }

    /** A normalized box of the frame (sensor orientation) lands in the view, turned by sensor minus display angle. */
    @Test
    fun boundingBoxMapsToTheViewForItsRotation() {
        startCamera()
        val topLeftQuarter = RectF(0f, 0f, 0.5f, 0.5f)
        // Portrait display: the frame is turned 90 degrees, its top left lands at the view's top right.
        assertEquals(RectF(360f, 0f, 720f, 640f), sdk.boundingBoxToViewTransform(topLeftQuarter, 720, 1280, 0))
        // Landscape display (90): no turn, only scaled.
        assertEquals(RectF(0f, 0f, 640f, 360f), sdk.boundingBoxToViewTransform(topLeftQuarter, 1280, 720, 90))
        // A barcode box is upright, normalized by the frame's sides (BarcodeResultHandler): back to pixels, then scaled.
        assertEquals(RectF(0f, 0f, 640f, 360f), sdk.boundingBoxToViewTransform(topLeftQuarter, 720, 1280, 0, true))
    }

    /** The transform rule with the aspect kept: the larger factor fills the view and the turned frame stays centred. */
    @Test
    fun transformKeepingTheAspectFillsAndCentres() {
        val box = RectF(0f, 0f, 640f, 360f)
        ImageUtils.createTransformMatrix(640, 360, 720, 720, 270, true).mapRect(box)
        assertEquals(RectF(0f, -280f, 720f, 1000f), box)
    }

    class PreviewFragment(private val previewView: PreviewView) : JalbevanCameraFragment() {
        var readyCalls = 0
        override fun getPreviewView() = previewView
        override fun onCameraReady() { readyCalls++ }
        override fun onCameraPermissionDenied() {}
    }

    /** The public fragment starts the camera when it resumes with the permission and stops it with its view. */
    @Test
    fun cameraFragmentStartsAndStopsTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val previewView = PreviewView(activity).also { activity.window.setContentView(it) }
        val fragment = PreviewFragment(previewView)
        activity.supportFragmentManager.beginTransaction().add(fragment, "camera").commitNow()
        ProxySdk.waitFor { frameSizes.isNotEmpty() }
        assertEquals(1, fragment.readyCalls)
        assertEquals(1f to 8f, sdk.getMinMaxCameraZoomLevel())
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertEquals(Pair(null, null), sdk.getMinMaxCameraZoomLevel())
    }

    /**
     * A denied permission is asked for once: resuming after the dialog closes does not ask again. A grant
     * given in the dialog readies the camera once, on the resume that follows it.
     */
    @Test
    fun cameraFragmentAsksForThePermissionOnceAndReadiesTheCameraOnce() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        val fragment = PreviewFragment(PreviewView(activity).also { activity.window.setContentView(it) })
        activity.supportFragmentManager.beginTransaction().add(fragment, "camera").commitNow()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        controller.pause().resume()
        assertTrue(asked === shadowOf(activity).lastRequestedPermission)
        assertEquals(0, fragment.readyCalls)
        controller.pause()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        fragment.onRequestPermissionsResult(581, asked.requestedPermissions, intArrayOf(0))
        controller.resume()
        assertEquals(1, fragment.readyCalls)
    }
}
