package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraViewProvider
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraXProxy
import ai.jalbevan.passiosdk.passiofood.FoodCandidates
import ai.jalbevan.passiosdk.passiofood.FoodDetectionConfiguration
import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.passiosdk.passiofood.NutritionFactsRecognitionListener
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionListener
import ai.jalbevan.passiosdk.passiofood.nutritionfacts.JalbevanNutritionFacts
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraSelector
import androidx.camera.core.StandInCamera
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.ln
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode

/**
 * Local food detection from camera frames, begun where the licence check would hand over: the detector gets its
 * model files (plain stand-in models in the model folder) and the metadata directly, as the Impl's loaders would
 * after a licence, and its frames come from the camera stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LocalDetectionJobTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = ProxySdk.startServer()

        @AfterClass @JvmStatic
        fun stopServer() = ProxySdk.stopServer()
    }

    @After
    fun clearPicture() = StandInCamera.setPicture(null)

    /** A stand-in model file (format: stubs/tflite StandInModel.java) with one weight row per class. */
    private fun model(file: File, kind: Int, size: Int, grid: Int, vararg rows: FloatArray) {
        val b = ByteBuffer.allocate(36 + rows.sumOf { it.size } * 4).order(ByteOrder.LITTLE_ENDIAN)
        b.put("JTFL".toByteArray()).putInt(1).putInt(kind).putInt(size).putInt(size)
            .putFloat(0f).putFloat(0f).putInt(grid).putInt(rows.size)
        rows.forEach { row -> row.forEach { b.putFloat(it) } }
        file.parentFile!!.mkdirs()
        file.writeBytes(b.array())
    }

    /** Upright 360 x 640: a red food in the top-left cell, an EAN-13 barcode, a printed nutrition label. */
    private fun picture(): Bitmap {
        val bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawRect(0f, 0f, 90f, 160f, Paint().apply { color = Color.RED })
        val bars = EAN13Writer().encode("4006381333931", BarcodeFormat.EAN_13, 339, 100)
        for (x in 0 until bars.width) for (y in 0 until bars.height) {
            if (bars[x, y]) bitmap.setPixel(10 + x, 200 + y, Color.BLACK)
        }
        val ink = Paint().apply { color = Color.BLACK; textSize = 30f; isAntiAlias = true }
        listOf("Nutrition Facts", "Calories 250", "Total Fat 12g", "Protein 5g").forEachIndexed { i, line ->
            canvas.drawText(line, 20f, 390f + 60f * i, ink)
        }
        return bitmap
    }

    @Test
    fun framesOfAPictureComeBackAsCandidatesLabelledFromTheMetadata() {
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        val modelDir = File(CachePaths.getModelPath(context))
        // SSD detector (input scaled to -1..1): a red 4x4 cell scores sigmoid(5), black or white ones below 0.001.
        model(File(modelDir, "jalbevan_FoodNet_SSD_HNN.20240207.jalbevan"), 3, 360, 4, floatArrayOf(10f, -10f, -10f, -25f))
        // Classifier (pixel values 0..255): a red crop scores about 0.98 for the first label.
        model(File(modelDir, "jalbevan_FoodNet_HNN_ENv2.20240207.jalbevan"), 1, 260, 1,
            floatArrayOf(ln(98f) / 255f, 0f, 0f, 0f), floatArrayOf(0f, 0f, 0f, 0f), floatArrayOf(0f, 0f, 0f, 0f))
        val metadata = File(context.cacheDir, "jalbevan_metadata.h1.jalbevan2").apply {
            writeText("""{"hash": "h1", "labelNames": [{"labelname": "VEG0001", "displayName": "tomato"},
                {"labelname": "FRU0002", "displayName": "apple"}, {"labelname": "MEA0003", "displayName": "beef"}]}""")
        }

        // The native library the Impl loads when it is created (frames go through its YUV converter).
        System.loadLibrary("passiolib")
        val files = SdkFileSetProvider(ModelRegistry())
        val cache = JalbevanMetadataCache(files)
        cache.parseMetadata(metadata, false)
        cache.executor.submit {}.get()
        val camera = JalbevanCameraXProxy()
        val detector = FoodDetector(camera, ContextCompat.getMainExecutor(context), files, cache)
        detector.modelHolder = JalbevanLabelDetector(cache, files)
        assertEquals(emptyList<String>(), detector.modelHolder.collectLabelNames(context, 20240207))
        detector.active.set(true)

        val results = CopyOnWriteArrayList<FoodCandidates>()
        val facts = CopyOnWriteArrayList<JalbevanNutritionFacts>()
        // What startFoodDetection sets on the detector (all three kinds on).
        detector.foodRecognitionListener.set(object : FoodRecognitionListener {
            override fun onRecognitionResults(predictions: FoodCandidates?, cameraImage: Bitmap?) {
                predictions?.let { results.add(it) }
            }
        })
        detector.detectVisual.set(true)
        detector.detectBarcodes.set(true)
        detector.detectPackagedFood.set(true)
        val boxes = CopyOnWriteArrayList<RectF>()
        detector.objectDetectionListener.set(object : ObjectDetectionListener {
            override fun onObjectDetectionResult(candidates: List<ObjectDetectionCandidate>) {
                boxes.addAll(candidates.map { it.boundingBox })
            }
        })
        detector.nutritionFactsListener.set(object : NutritionFactsRecognitionListener {
            override fun onRecognitionResult(nutritionFacts: JalbevanNutritionFacts?, rawText: String) {
                nutritionFacts?.let { facts.add(it) }
            }
        })

        StandInCamera.setPicture(picture())
        camera.setCameraViewProvider(viewProvider(context))
        camera.setCameraListener(detector)
        camera.setTimeBetweenFrames(0)
        camera.startCamera(Surface.ROTATION_0, CameraSelector.LENS_FACING_BACK) {}
        waitFor { results.any { !it.detectedCandidates.isNullOrEmpty() } && facts.any { it.calories != null } }
        camera.stopCamera()

        val found = results.first { !it.detectedCandidates.isNullOrEmpty() }
        val food = found.detectedCandidates!!.single()
        assertEquals("VEG0001" to "tomato", food.jalbevanID to food.foodName)
        assertEquals(listOf("apple", "beef"), food.alternatives.map { it.foodName })
        // The box comes in fractions of the frame (sensor orientation, the food's cell turned a quarter).
        assertEquals(listOf(0f, 0.75f, 0.25f, 1f), food.boundingBox.run { listOf(left, top, right, bottom) })
        // The object detection overlay gets the same fractions.
        assertEquals(listOf(0f, 0.75f, 0.25f, 1f), boxes.first().run { listOf(left, top, right, bottom) })
        assertEquals(listOf("4006381333931"), found.barcodeCandidates!!.map { it.barcode })
        assertEquals(emptyList<Any>(), found.packagedFoodCandidates)
        val label = facts.first { it.calories != null }
        assertEquals(listOf(250.0, 12.0, 5.0), listOf(label.calories, label.fat, label.protein))
    }

    /**
     * Before boxes go out, FoodDetector keeps those at or above the minimum confidence (0.3) and drops the smaller of
     * two whose overlap covers more than 65% of the smaller box.
     */
    @Test
    fun detectionsBelowTheConfidenceOrInsideABiggerBoxAreDropped() {
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        System.loadLibrary("passiolib")
        val camera = JalbevanCameraXProxy()
        val files = SdkFileSetProvider(ModelRegistry())
        val detector = FoodDetector(camera, ContextCompat.getMainExecutor(context), files, JalbevanMetadataCache(files))
        detector.modelHolder = EmptyFileTypeLoader(detector.labelManager, files)
        // A detector that finds the same four boxes (input pixels) in every frame.
        detector.modelHolder.detector = object : TFLiteRecognizer(false, Size(360, 360), emptyList()) {
            override fun recognize(image: Bitmap, labels: List<*>?) = listOf(
                ObjectDetectionCandidate("", 0.9f, RectF(0f, 0f, 100f, 100f)),
                ObjectDetectionCandidate("", 0.8f, RectF(30f, 0f, 125f, 100f)),
                ObjectDetectionCandidate("", 0.29f, RectF(200f, 200f, 260f, 260f)),
                ObjectDetectionCandidate("", 0.5f, RectF(50f, 0f, 200f, 100f)))
        }
        detector.active.set(true)
        val found = CopyOnWriteArrayList<List<Float>>()
        detector.objectDetectionListener.set(object : ObjectDetectionListener {
            override fun onObjectDetectionResult(candidates: List<ObjectDetectionCandidate>) {
                found.add(candidates.map { it.confidence })
            }
        })
        StandInCamera.setPicture(picture())
        camera.setCameraViewProvider(viewProvider(context))
        camera.setCameraListener(detector)
        camera.setTimeBetweenFrames(0)
        camera.startCamera(Surface.ROTATION_0, CameraSelector.LENS_FACING_BACK) {}
        waitFor { found.isNotEmpty() }
        camera.stopCamera()
        // 0.29 is below the minimum; 0.9's box covers 74% of the smaller 0.8 box; 0.5's box covers only half of 0.9's.
        assertEquals(listOf(0.9f, 0.5f), found.first())
    }

    /** Model files delivered to the temp folder (localFiles, downloads) are moved by validateModels to where the loaders look. */
    @Test
    fun validateModelsMovesDeliveredModelsWhereTheLoaderFindsThem() {
        val context = RuntimeEnvironment.getApplication()
        val temp = File(CachePaths.getTempPath(context))
        model(File(temp, "jalbevan_FoodNet_SSD_HNN.20240301.jalbevan"), 3, 360, 4, floatArrayOf(0f, 0f, 0f, 0f))
        model(File(temp, "jalbevan_FoodNet_HNN_ENv2.20240301.jalbevan"), 1, 260, 1, floatArrayOf(0f, 0f, 0f, 0f))
        JalbevanSDKImpl().validateModels(context, 20240301)
        val loader = JalbevanLabelDetector(JalbevanMetadataCache(SdkFileSetProvider(ModelRegistry())), SdkFileSetProvider(ModelRegistry()))
        assertTrue(loader.isLabelConfigured(context, SsdHnnModel.INSTANCE, 20240301))
    }

    /**
     * Public path, in proxy mode (no models: barcodes and text only): startFoodDetection hands the frames' barcodes
     * to the listener, and after stopFoodDetection no result comes although the camera goes on.
     */
    @Test
    fun stopFoodDetectionStopsTheResults() {
        ProxySdk.configure()
        val sdk = JalbevanSDK.getInstance()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        StandInCamera.setPicture(picture())
        sdk.startCamera(viewProvider(activity))
        val results = CopyOnWriteArrayList<FoodCandidates>()
        val listener = object : FoodRecognitionListener {
            override fun onRecognitionResults(predictions: FoodCandidates?, cameraImage: Bitmap?) {
                predictions?.let { results.add(it) }
            }
        }
        @Suppress("DEPRECATION")
        assertTrue(sdk.startFoodDetection(listener, FoodDetectionConfiguration(JalbevanSDK.FramesPerSecond.MAX,
            detectVisual = false, detectBarcodes = true)))
        waitFor { results.isNotEmpty() }
        assertEquals(listOf("4006381333931"), results.first().barcodeCandidates!!.map { it.barcode })

        @Suppress("DEPRECATION")
        assertTrue(sdk.stopFoodDetection())
        val stoppedAt = results.size
        val end = System.currentTimeMillis() + 1_500
        ProxySdk.waitFor { System.currentTimeMillis() >= end }
        sdk.stopCamera()
        assertEquals(stoppedAt, results.size)
    }

    private fun viewProvider(activity: Activity): JalbevanCameraViewProvider {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        val previewView = PreviewView(activity).also { activity.setContentView(it) }
        return object : JalbevanCameraViewProvider {
            override fun requestPreviewView() = previewView
            override fun requestCameraLifecycleOwner(): LifecycleOwner = owner
        }
    }

    private fun waitFor(done: () -> Boolean) {
        ProxySdk.waitFor(60_000, done)
        assertTrue("no result in time", done())
    }
}
