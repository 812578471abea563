/*
 * Runs ML Kit barcode scanning, limited to EAN-13, EAN-8, UPC-E and UPC-A, and text recognition,
 * with both clients built by reflection when the object is created. Camera frames enter through
 * analyzeImage. A frame is scanned only when active is set, pendingCount is zero, the size check
 * against the size from onFrameSize passes and a listener is registered; results then go to a
 * BarcodeResultsLambda. Bitmaps enter through detectBarcodes, which moves the scan onto a
 * background executor and attaches the bitmap to the results. recognizeText passes recognized
 * text, or an empty string on failure, to a NutritionLabelTextTask.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraProxy
import ai.jalbevan.passiosdk.passiofood.BarcodeScanningListener
import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import android.graphics.Bitmap
import android.util.Log
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

internal class BarcodeScanner2(internal val mainExecutor: Executor) : JalbevanCameraProxy.JalbevanCameraListener {
    /**
     * These hold the expected frame size and stay 0 until onFrameSize is first called;
     * analyzeImage checks each incoming frame against them.
     */
    private var frameWidth: Int = 0
    private var frameHeight: Int = 0
    /**
     * Gates analyzeImage and detectBarcodes but not recognizeText. While it is false, camera
     * frames are closed without a scan and bitmap requests get an empty list.
     */
    internal val active = AtomicBoolean(false)
    /**
     * analyzeImage drops every frame while this count is nonzero.
     */
    private val pendingCount = AtomicInteger(0)
    internal val listener = AtomicReference<BarcodeScanningListener>()
    private val barcodeClient: BarcodeScannerWrapper
    private val textRecognizer: TextRecognizer
    /**
     * The initializer runs only on the first detectBarcodes call, so callers that use only camera
     * frames or text recognition never create an executor.
     */
    private val backgroundExecutor = lazy(SingleThreadExecutorFactory.instance)

    companion object {
        private fun <T> acceptResult(function: Function1<T, Unit>, o: T) {
            function.invoke(o)
        }

        // The exception is ignored, so a text recognition failure reaches the callback as an empty
        // string.
        private fun notifyEmpty(callback: Function1<String, Unit>, exception: Exception) {
            callback.invoke("")
        }

        // Runs on the background executor. The mapper attaches the source bitmap to the results,
        // and rotation 0 is passed because the bitmap is used as given.
        private fun runBarcodeDetection(
            scanner: BarcodeScanner2,
            bitmap: Bitmap,
            onDetectionCompleted: BarcodeCandidatesHandler,
        ) {
            val callbackHandler = BarcodeCandidatesMapper(onDetectionCompleted, bitmap)
            try {
                val image = InputImage.fromBitmap(bitmap, 0)
                scanner.barcodeClient.scanImage(
                    image,
                    BarcodeListCallback(callbackHandler),
                    EmptyListErrorHandler(callbackHandler),
                )
            } catch (e: IllegalStateException) {
                Log.e(JalbevanSDKImpl::class.java.simpleName, e.message.toString())
                // An IllegalStateException from the ML Kit call still produces a callback with no
                // candidates, so the caller is not left without an answer.
                callbackHandler.invoke(emptyList())
            }
        }
    }

    init {
        // Classes and the static FORMAT_ constants are looked up by name at runtime, so the
        // matching ML Kit barcode classes must be present when this object is built.
        val builderClass = Class.forName("com.google.mlkit.vision.barcode.BarcodeScannerOptions\$Builder")
        val builder = builderClass.getDeclaredConstructor().newInstance()
        // The Barcode class moved between ML Kit versions; resolve it once and cache it
        if (BarcodeClassCache.barcodeClass == null) {
            BarcodeClassCache.barcodeClass = try {
                Class.forName("com.google.mlkit.vision.barcode.Barcode")
            } catch (e: ClassNotFoundException) {
                Class.forName("com.google.mlkit.vision.barcode.common.Barcode")
            }
        }
        val cls = BarcodeClassCache.barcodeClass!!
        val ean13 = cls.getDeclaredField("FORMAT_EAN_13").get(null) as Int
        val ean8 = cls.getDeclaredField("FORMAT_EAN_8").get(null) as Int
        val upcE = cls.getDeclaredField("FORMAT_UPC_E").get(null) as Int
        val upcA = cls.getDeclaredField("FORMAT_UPC_A").get(null) as Int
        val formats = intArrayOf(ean13, ean8, upcE, upcA)
        // setBarcodeFormats takes one format plus an int array, so EAN-13 goes first and
        // copyOfRange(1, 4) passes the other three: EAN-8, UPC-E and UPC-A.
        builderClass.getDeclaredMethod(
            "setBarcodeFormats",
            Integer.TYPE,
            formats::class.java,
        ).invoke(builder, formats[0], formats.copyOfRange(1, 4))
        val options = builder.javaClass.getMethod("build").invoke(builder)!!
        val scanningClass = Class.forName("com.google.mlkit.vision.barcode.BarcodeScanning")
        val client = scanningClass.getMethod("getClient", options.javaClass).invoke(null, options)
        barcodeClient = BarcodeScannerWrapper(client!!)
        // Tries the getClient that takes options first. Only if a class is not found does it fall
        // back to the no-argument getClient.
        textRecognizer = try {
            val optionsClass = Class.forName("com.google.mlkit.vision.text.latin.TextRecognizerOptions")
            val options = optionsClass.getField("DEFAULT_OPTIONS").get(null)
            val textRecognizerClass = Class.forName("com.google.mlkit.vision.text.TextRecognition")
            val method = textRecognizerClass.getMethod("getClient", TextRecognizerOptionsInterface::class.java)
            method.invoke(null, options) as TextRecognizer
        } catch (e: ClassNotFoundException) {
            val textRecognizerClass = Class.forName("com.google.mlkit.vision.text.TextRecognition")
            textRecognizerClass.getMethod("getClient").invoke(null) as TextRecognizer
        }
    }

    override fun onFrameSize(width: Int, height: Int, extra1: Int, extra2: Int, extra3: Int) {
        frameWidth = width
        frameHeight = height
    }

    override fun analyzeImage(imageProxy: ImageProxy) {
        // Every early return closes the ImageProxy so CameraX can deliver the next analysis frame.
        if (!active.get()) {
            imageProxy.close()
            return
        }
        if (pendingCount.get() != 0) {
            imageProxy.close()
            return
        }
        if (imageProxy.width != frameWidth && imageProxy.height != frameHeight) {
            imageProxy.close()
            return
        }
        // The listener is read once per frame. With no listener there is nobody to receive
        // results, so the frame is closed and skipped.
        val currentListener = listener.get()
        if (currentListener == null) {
            imageProxy.close()
            return
        }
        val callback = BarcodeResultsLambda(this, imageProxy, currentListener)
        try {
            // A null media image throws here and is caught below, so that frame ends in an empty
            // candidate list through the same callback.
            val mediaImage = imageProxy.image!!
            val rotation = imageProxy.imageInfo.rotationDegrees
            val image = InputImage.fromMediaImage(mediaImage, rotation)
            barcodeClient.scanImage(
                image,
                BarcodeListCallback(callback),
                EmptyListErrorHandler(callback),
            )
        } catch (e: Exception) {
            Log.e(
                JalbevanSDKImpl::class.java.simpleName,
                e.message.toString(),
            )
            callback.invoke(emptyList())
        }
    }

    fun detectBarcodes(bitmap: Bitmap, onDetectionCompleted: BarcodeCandidatesHandler) {
        if (!active.get()) {
            // Inactive requests are answered at once on the caller's thread with no candidates,
            // and the executor is never touched.
            onDetectionCompleted.invoke(emptyList())
            return
        }
        val executor = backgroundExecutor.value
        executor.execute { runBarcodeDetection(this, bitmap, onDetectionCompleted) }
    }

    /**
     * Unlike the barcode paths, this ignores active and does not use the background executor. It
     * passes rotation 0 for the bitmap.
     */
    fun recognizeText(bitmap: Bitmap, callback: NutritionLabelTextTask) {
        val image = InputImage.fromBitmap(bitmap, 0)
        val task = textRecognizer.process(image)
        val handler = TextResultHandler(callback)
        task.addOnSuccessListener { acceptResult(handler, it) }
            .addOnFailureListener { notifyEmpty(callback, it) }
    }
}
