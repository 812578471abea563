/*
 * Runs food recognition on live camera frames and on still bitmaps, and hands results back through
 * listeners on the main executor. Camera frames enter through analyzeImage, which turns the YUV
 * planes into an ARGB bitmap. It then fans the bitmap out to the object detector, the barcode
 * scanner and the text recognizer, and a BarcodeResultListener collects the parts, waiting for as
 * many parts as options are enabled. A shared in-flight counter lets only one frame be processed
 * at a time: each asynchronous branch takes a hold, and the release that brings the count back to
 * zero recycles the bitmap and closes the frame. Still images from detectFood go through
 * runFoodDetection on the recognition queue instead, using a transform built from the model's
 * input size. modelHolder must be assigned, and onFrameSize must have reported the frame size,
 * before any frame is processed.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraProxy
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraXProxy
import ai.jalbevan.passiosdk.core.utils.ImageUtils
import ai.jalbevan.passiosdk.passiofood.FoodDetectionConfiguration
import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener
import ai.jalbevan.passiosdk.passiofood.NutritionFactsRecognitionListener
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionListener
import ai.jalbevan.passiosdk.passiofood.nutritionfacts.JalbevanNutritionFacts
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

internal class FoodDetector(
    cameraProxy: JalbevanCameraXProxy,
    internal val mainExecutor: Executor,
    internal val fileManager: SdkFileSetProvider,
    internal val labelManager: JalbevanMetadataCache
) : JalbevanCameraProxy.JalbevanCameraListener {

    internal val cameraProxy: JalbevanCameraProxy = cameraProxy

    /**
     * Gates both paths: while false, analyzeImage drops every frame and detectFood answers at once
     * with null.
     */
    val active = AtomicBoolean(false)

    /**
     * Created on first use; runs still-image detection and the parsing of recognized text off the
     * calling thread.
     */
    private val recognitionQueue = lazy(SingleThreadExecutorFactory)

    /** Frame width and height from CameraX analyzer  */
    internal var frameWidth = 0
    internal var frameHeight = 0
    /**
     * Recorded from the camera, but the rotation applied to the listener's bitmap in analyzeImage
     * is read from cameraProxy each frame.
     */
    internal var sensorRotation = 0


    /** callback for object overlay  */
    val objectDetectionListener: AtomicReference<ObjectDetectionListener?> =
        AtomicReference()
    val pendingDetection = AtomicReference<Any?>()

    val foodRecognitionListener: AtomicReference<FoodRecognitionListener?> =
        AtomicReference()

    val nutritionFactsListener: AtomicReference<NutritionFactsRecognitionListener?> =
        AtomicReference(null)

    /**
     * These three flags are read once at the start of each frame, so changing them mid-frame does
     * not alter which parts that frame waits for.
     */
    val detectVisual = AtomicBoolean()
    val detectBarcodes = AtomicBoolean()
    val detectPackagedFood = AtomicBoolean()

    internal val pendingResult: AtomicReference<Any?> = AtomicReference<Any?>(null)

    /**
     * Holds taken on the current frame; 0 means no frame is in progress and the next one may be
     * accepted.
     */
    private val inFlightCount = AtomicInteger(0)


    /**
     * Records the analyzer frame size that analyzeImage compares every incoming frame against.
     */
    override fun onFrameSize(
        frameWidth: Int,
        frameHeight: Int,
        previewWidth: Int,
        previewHeight: Int,
        sensorRotation: Int
    ) {
        this.frameWidth = frameWidth
        this.frameHeight = frameHeight
        this.sensorRotation = sensorRotation
        ImageUtils.createTransformMatrix(
            frameWidth,
            frameHeight,
            260,
            260,
            sensorRotation,
            false
        )
    }


    /**
     * One byte array per YUV plane, reused across frames and reallocated only when a plane's
     * buffer capacity changes.
     */
    private val yuvBytes = ArrayFactory.createByteMatrix()
    private var argbPixels: IntArray? = null

    private val candidateFilter = ReservedHolder()

    /**
     * Shared drawing target for detector input; filterCandidates locks on this holder while
     * drawing into it and running the detector.
     */
    private val scratchBitmap = lazy(BlankBitmapProvider(this))


    /**
     * Default transform from a live frame into detector input; each of these lazies is computed
     * once on first use and never recomputed.
     */
    internal val previewMatrix = lazy(FrameTransformSupplier(this))

    /**
     * Default mapping used by filterCandidates to bring live-frame boxes back into frame
     * coordinates.
     */
    private val inverseMatrix = lazy(InverseMatrixProvider(this))

    /**
     * Takes a base hold on the frame, starts each enabled branch (each with its own hold), then
     * drops the base hold. Whichever release comes last frees the bitmap and the frame.
     */
    override fun analyzeImage(imageProxy: ImageProxy) {
        // A nonzero count means the previous frame still has work pending, so this frame is closed
        // and skipped rather than queued.
        if (!active.get() || inFlightCount.get() != 0) {
            imageProxy.close()
            return
        }

        // Both sizes start at 0, so until onFrameSize has run every frame fails this check and is
        // dropped.
        if (imageProxy.width != frameWidth || imageProxy.height != frameHeight) {
            imageProxy.close()
            return
        }


        val currentDetectionListener = objectDetectionListener.get()
        val previousRequest: Any? = pendingDetection.get()

        // pendingDetection is expected to stay empty
        if (previousRequest != null) {
            throw ClassCastException()
        }

        val currentFoodDetectionListener = foodRecognitionListener.get()

        val detectVisual = detectVisual.get()
        val detectBarcodes = detectBarcodes.get()
        val detectPackagedFood = detectPackagedFood.get()

        val currentNutritionFactsListener = nutritionFactsListener.get()
        val detectNutritionFacts = currentNutritionFactsListener != null

        // Set rather than incremented: the check above guarantees the count was 0, and this base
        // hold is released by the releaseFrame call at the end of the method.
        val inFlight = 1
        inFlightCount.set(inFlight)

        val conversionBuffer = IntArray(imageProxy.width * imageProxy.height)
        this.argbPixels = conversionBuffer

        // Each buffer is rewound so the copy starts at its first byte, and the target array is
        // sized to the buffer's full capacity.
        imageProxy.planes.forEachIndexed { index, plane ->
            val buffer = plane.buffer
            buffer.rewind()
            val bytes = yuvBytes[index]
            if (bytes == null || bytes.size != buffer.capacity()) {
                yuvBytes[index] = ByteArray(buffer.capacity())
            }
            buffer.get(yuvBytes[index]!!)
        }

        // The converter needs the strides because rows may be padded beyond the width and the U
        // and V samples may be interleaved, in which case the pixel stride is 2.
        val yRowStride = imageProxy.planes[0].rowStride
        val uvRowStride = imageProxy.planes[1].rowStride
        val uvPixelStride = imageProxy.planes[1].pixelStride

        val y = yuvBytes[0]!!
        val u = yuvBytes[1]!!
        val v = yuvBytes[2]!!
        val width = imageProxy.width
        val height = imageProxy.height

        ImageUtils.instance.convertYuv420ToArgb8888(
            y, u, v, width, height,
            yRowStride, uvRowStride, uvPixelStride, conversionBuffer
        )

        val bitmap: Bitmap = Bitmap.createBitmap(
            conversionBuffer, imageProxy.width, imageProxy.height,
            Bitmap.Config.ARGB_8888
        )

        val nBarcodeResultHandlerRef = Ref.ObjectRef<BarcodeResultListener?>()

        // Number of parts the aggregator waits for. With visual and barcodes on and packaged food
        // off it is 2, so each enabled part must report exactly once, with an empty list if its
        // model is missing.
        val nBarcodeResultHandlerOptions = (if (detectVisual) 1 else 0) +
                (if (detectBarcodes) 1 else 0) +
                (if (detectPackagedFood) 1 else 0)

        // Without a food listener no aggregator is built, the reference stays null, and every
        // deliver call below through ?. does nothing.
        if (currentFoodDetectionListener != null) {

            nBarcodeResultHandlerRef.element = BarcodeResultListener(
                let {
                    // The rotation is 0 when the camera reports none. Bitmap.createBitmap may
                    // return the source itself for an identity transform, so a copy is taken then,
                    // keeping the aggregator's bitmap apart from the frame bitmap that
                    // releaseFrame recycles.
                    val sensorRotation = cameraProxy.getSensorRotation()?.toFloat() ?: 0f
                    val matrix = Matrix()
                    matrix.postRotate(sensorRotation)
                    Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    ).let { rotated ->
                        if (rotated === bitmap) bitmap.copy(Bitmap.Config.ARGB_8888, false) else rotated
                    }
                },
                nBarcodeResultHandlerOptions,
                mainExecutor,
                foodRecognitionListener
            )
        }
        if (detectVisual) {
            // Visual detection needs both detectors; if either is missing, the visual part is
            // reported empty so the aggregate can still complete.
            if (modelHolder.detector == null || modelHolder.fallbackDetector == null) {
                nBarcodeResultHandlerRef.element?.deliverVisual(
                    candidates = emptyList(),
                    queryCompletionHandler = currentFoodDetectionListener
                )
            } else {
                val timestamp: Long =
                    System.currentTimeMillis()
                // The hold is taken before filterCandidates, which runs the detector synchronously
                // on this thread and then calls the handler.
                inFlightCount.incrementAndGet()
                val visualDetectionCompletionHandler = DetectionResultCallback(
                    this,
                    imageProxy,
                    bitmap,
                    nBarcodeResultHandlerRef,
                    currentFoodDetectionListener
                )
                val handler: (List<ObjectDetectionCandidate>) -> Unit =
                    ClassifyingDetectionHandler(
                        visualDetectionCompletionHandler,
                        this,
                        bitmap,
                        null,
                        true
                    )
                filterCandidates(
                    bitmap,
                    null,
                    null,
                    handler
                )
            }
        }
        // The overlay listener gets its own detector pass and its own hold, independent of the
        // food listener's visual part.
        if (currentDetectionListener != null && modelHolder.detector != null) {
            inFlightCount.incrementAndGet()
            filterCandidates(
                bitmap,
                null,
                null,
                DetectionResultHandler(
                    this,
                    imageProxy,
                    bitmap
                )
            )
        }
        if (detectBarcodes) {
            if (modelHolder.classifier == null) {
                nBarcodeResultHandlerRef.element?.deliverBarcodes(
                    candidates = emptyList(),
                    queryCompletionHandler = currentFoodDetectionListener
                )
            } else {
                // One hold covers the barcode scan, which completes through either the success or
                // the error callback.
                inFlightCount.incrementAndGet()
                val completion: (List<BarcodeWrapper>) -> Unit =
                    BarcodeResultHandler(
                        nBarcodeResultHandlerRef,
                        currentFoodDetectionListener,
                        this,
                        imageProxy,
                        bitmap
                    )
                // Any exception while building the input or starting the scan, including a missing
                // media image, completes the barcode part with an empty list.
                try {
                    val inputImage = InputImage.fromMediaImage(
                        imageProxy.image!!,
                        imageProxy.imageInfo.rotationDegrees
                    )
                    modelHolder.classifier!!.scan(
                        inputImage,
                        BarcodeCallback(completion),
                        EmptyListErrorHandler(completion)
                    )

                } catch (e: Exception) {
                    android.util.Log.e(
                        JalbevanSDKImpl::class.java.simpleName,
                        e.message.toString()
                    )
                    completion(emptyList())
                }
            }
        }


        val textCompletionCallbackCompat: (JalbevanNutritionFacts?, String) -> Unit
        val shouldRecognizeNutritionFacts = if (detectNutritionFacts) {
            if (modelHolder.textRecognizer == null) {
                // Without a recognizer, the listener is told (null, "") on the main executor, but
                // only if it has not been replaced since this frame began; no hold is taken.
                if(currentNutritionFactsListener == nutritionFactsListener.get()) {
                    mainExecutor.execute{
                        notifyNutritionListener(currentNutritionFactsListener)
                    }
                }
                textCompletionCallbackCompat = { _, _ ->

                }
                false
            } else {
                textCompletionCallbackCompat =
                    NutritionFactsResultHandler(
                        currentNutritionFactsListener,
                        this,
                        imageProxy,
                        bitmap
                    )
                // A hold is taken only when the recognizer will actually run.
                inFlightCount.incrementAndGet()
                true
            }
        } else {
            textCompletionCallbackCompat = { _, _ ->

            }
            false
        }


        val callBackCompat: (List<ObjectDetectionCandidate>, String) -> Unit =
            PackagedFoodCallback(
                detectPackagedFood,
                nBarcodeResultHandlerRef,
                currentFoodDetectionListener,
                this,
                imageProxy,
                bitmap
            )
        // Packaged-food OCR is never requested for live camera frames. Packaged food is counted in the
        // expected options above, so it reports an empty list here, or the frame's result would never go out.
        val shouldDetectText = false
        if (detectPackagedFood) {
            nBarcodeResultHandlerRef.element?.deliverPackaged(emptyList(), currentFoodDetectionListener)
        }
        // The plane copy above left each buffer's position at its end; rewinding returns it to the
        // start before the frame is wrapped as an InputImage.
        try {
            for (plane in imageProxy.planes) {
                plane.buffer.rewind()
            }
            imageProxy.image!!.let { frameImage ->

                val inputImage: InputImage;

                inputImage = InputImage.fromMediaImage(
                    frameImage,
                    imageProxy.imageInfo.rotationDegrees
                )

                // OCR is off here, so when nutrition is also off recognizeText returns at once and
                // nothing is started.
                recognizeText(
                    image = inputImage,
                    wantOcr = shouldDetectText,
                    onOcr = callBackCompat,
                    wantNutrition = shouldRecognizeNutritionFacts,
                    onNutrition = textCompletionCallbackCompat
                )
            }
        } catch (e: IllegalStateException) {
            android.util.Log.e(
                JalbevanSDKImpl::class.java.simpleName,
                e.message.toString()
            )
            // If building the input fails, the nutrition callback is completed with a null result
            // so that request still gets an answer for this frame.
            if (shouldRecognizeNutritionFacts) {
                textCompletionCallbackCompat(null, "")
            }
        }
        // Drops the base hold. When every model was missing and no branch took a hold, this call
        // reaches zero and frees the frame immediately.
        releaseFrame(imageProxy, bitmap)
    }

    /**
     * The given in-place matrix replaces previewMatrix for drawing, and the adjustment matrix
     * replaces inverseMatrix for mapping boxes back. Live frames pass null for both, while still
     * images pass matrices built from their own size.
     */
    private fun filterCandidates(
        bitmap: Bitmap,
        inPlaceMatrixOrNull: Matrix?,
        origMatrixForAdjustmentOrNull: Matrix?,
        onDetectionResult: (List<ObjectDetectionCandidate>) -> Unit
    ) {
        // Live frames and still-image requests can run on different threads. The lock keeps one
        // from redrawing the scratch bitmap while the detector is reading it for the other.
        val results: List<ObjectDetectionCandidate> = synchronized(scratchBitmap) {
            Canvas(scratchBitmap.value).drawBitmap(bitmap, inPlaceMatrixOrNull ?: previewMatrix.value, null)
            // Every caller checks detector for null before calling, so the assertion holds for
            // them.
            val detector = modelHolder.detector!!
            detector.recognize(
                scratchBitmap.value,
                null
            ) as List<ObjectDetectionCandidate>
        }
        val output: MutableList<ObjectDetectionCandidate> = mutableListOf()
        val minimumConfidence = JalbevanSDK.minimumConfidence()
        // Candidates below the SDK threshold are discarded; with a threshold of 0.5 a candidate at
        // 0.4 is dropped. Each kept box is mapped in place from detector-input coordinates back to
        // source coordinates.
        results.forEach { candidate ->
            val passValue = candidate.confidence >= minimumConfidence
            if (passValue) {
                val matrix = origMatrixForAdjustmentOrNull ?: inverseMatrix.value
                matrix.mapRect(candidate.boundingBox)
            }
            if (passValue) {
                output.add(candidate)
            }
        }
        // The handler is called synchronously on the thread that called this method.
        filterRedundant(output).let(onDetectionResult)
    }


    /** Drops the smaller of two candidates whose boxes overlap by more than 65% of the smaller box. */
    private fun filterRedundant(candidates: List<ObjectDetectionCandidate>): List<ObjectDetectionCandidate> {
        val deprecated: MutableSet<ObjectDetectionCandidate> = mutableSetOf()
        val result: MutableList<ObjectDetectionCandidate> = mutableListOf()
        // With fewer than two candidates this range is empty and every candidate is kept.
        for (i in 0..candidates.size - 2) {
            val currentRect = candidates[i].boundingBox
            val areaCurrent = currentRect.width() * currentRect.height()
            for (j in i + 1..candidates.size - 1) {
                val anotherRect = candidates[j].boundingBox
                val areaAnother = anotherRect.width() * anotherRect.height()
                val areaIntersect = calculateRectangleIntersection(currentRect, anotherRect)
                // Overlap is measured against the smaller box, and on equal areas the later
                // candidate is dropped. Example: areas 100 and 40 overlapping by 30 give 30/40 =
                // 0.75 > 0.65, so the 40-area box is removed. A zero-area box with no overlap
                // gives 0/0 = NaN, the comparison is false, and it is kept.
                if (areaCurrent >= areaAnother) {
                    if (areaIntersect / areaAnother > 0.65f) {
                        deprecated.add(if (areaCurrent >= areaAnother) candidates[j] else candidates[i])
                    }
                } else {
                    if (areaIntersect / areaCurrent > 0.65f) {
                        deprecated.add(if (areaCurrent >= areaAnother) candidates[j] else candidates[i])
                    }
                }
            }
        }
        // The survivors keep their original order.
        for (candidate in candidates) {
            if (deprecated.contains(candidate)) {
                continue
            }
            result.add(candidate)
        }
        return result
    }

    /**
     * Returns the overlap area, clamped to 0 for disjoint boxes; (0,0,10,10) and (5,5,20,20) give
     * 5 × 5 = 25.
     */
    private fun calculateRectangleIntersection(rect1: RectF, rect2: RectF): Float {
        val intersectionLeft = max(0f, min(rect1.right, rect2.right) - max(rect1.left, rect2.left))
        val intersectionTop = max(0f, min(rect1.bottom, rect2.bottom) - max(rect1.top, rect2.top))
        return intersectionTop * intersectionLeft
    }


    /**
     * Must be assigned before any frame or detectFood call; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var modelHolder: AbstractLabelDetector

    private fun recognizeText(
        image: InputImage,
        wantOcr: Boolean,
        onOcr: (List<ObjectDetectionCandidate>, String) -> Unit,
        wantNutrition: Boolean,
        onNutrition: (JalbevanNutritionFacts?, String) -> Unit,
    ) {
        // An OCR request is answered at once with an empty list and "". The recognizer runs only
        // when nutrition facts are wanted.
        if (!wantOcr && !wantNutrition) {
            return
        }
        if (wantOcr) {
            onOcr(emptyList(), "")
            if (!wantNutrition) {
                return
            }
        }
        // Task listeners added without an executor run on the main thread; onOcrTextReceived moves
        // the parsing onto the recognition queue.
        modelHolder.textRecognizer!!.process(image)
            .addOnSuccessListener { text: Text ->
                onOcrTextReceived(this, wantOcr, onOcr, wantNutrition, onNutrition, text)
            }
            .addOnFailureListener { exception ->
                onOcrTextFailed(wantNutrition, onNutrition, exception)
            }
    }

    /**
     * Every hold taken on inFlightCount needs exactly one matching call here.
     */
    internal fun releaseFrame(
        image: ImageProxy,
        resource: Bitmap,
    ) {
        // Only the call that reaches zero recycles the bitmap and closes the frame, which also
        // lets analyzeImage accept the next frame. Earlier calls only decrement.
        if (this.inFlightCount.decrementAndGet() == 0) {
            resource.recycle()
            image.close()
        }
    }

    private val nutritionParser = NutritionLabelParser()

    /**
     * Runs asynchronously; the result comes back through onDetectionCompleted once the aggregator
     * has all enabled parts.
     */
    fun detectFood(
        bitmap: Bitmap,
        configuration: FoodDetectionConfiguration?,
        onDetectionCompleted: CandidatesHandler,
    ) {

        if (!active.get()) {
            onDetectionCompleted.onCandidates(null)
            return
        }

        recognitionQueue.value.execute {
            runFoodDetection(
                configuration = configuration,
                detector = this@FoodDetector,
                bitmap = bitmap,
                onDetectionCompleted = onDetectionCompleted
            )
        }

    }

    /**
     * Uses the bitmap unrotated. A failure is reported as "", the same as a bitmap with no text.
     */
    fun recognizeTextAsync(
        callbackCompat: TextCompletionListener,
        bitmap: Bitmap,
    ) {
        val image = InputImage.fromBitmap(bitmap, 0)

        modelHolder.textRecognizer!!.process(image)
            .addOnSuccessListener { texts: Text ->
                deliverTextResult(callbackCompat, texts)
            }
            .addOnFailureListener { pException -> deliverTextFailure(callbackCompat, pException) }
    }

    private companion object {

        /**
         * A null configuration means visual detection only. A configuration with visual and
         * barcodes on gives an expected count of 2.
         */
        fun runFoodDetection(
            configuration: FoodDetectionConfiguration?,
            detector: FoodDetector,
            bitmap: Bitmap,
            onDetectionCompleted: CandidatesHandler,
        ) {
            val detectVisual = configuration == null || configuration.detectVisual
            val detectBarcodes = if (configuration == null) false else configuration.detectBarcodes
            val detectPackagedFood = if (configuration == null) false else configuration.detectPackagedFood
            val barcodeResultHandlerOptions =
                (if (detectVisual) 1 else 0) + (if (detectBarcodes) 1 else 0) + (if (detectPackagedFood) 1 else 0)

            val deliverResult = CandidatesListener(onDetectionCompleted)

            val atomicBarcodeResultHandler = AtomicReference<CandidatesListener?>(deliverResult)
            val nBarcodeResultHandler = BarcodeResultListener(
                bitmap,
                barcodeResultHandlerOptions,
                detector.mainExecutor,
                atomicBarcodeResultHandler
            )

            if (detectVisual) {
                // The input width is used for both target dimensions, so the bitmap is fitted into
                // a square model input. Its inverse maps detected boxes back to bitmap
                // coordinates.
                val matrix = ImageUtils.createTransformMatrix(
                    bitmap.width,
                    bitmap.height,
                    detector.modelHolder.getInputWidth(),
                    detector.modelHolder.getInputWidth(),
                    0,
                    false
                )
                val inverseMatrix = Matrix()
                matrix.invert(inverseMatrix)
                if (detector.modelHolder.detector == null || detector.modelHolder.fallbackDetector == null) {
                    nBarcodeResultHandler.deliverVisual(
                        candidates = emptyList(),
                        queryCompletionHandler = deliverResult
                    )
                } else {
                    val completion = DebugCandidatesCallback(
                        nBarcodeResultHandler,
                        deliverResult,
                        bitmap,
                        detector
                    )

                    val callback = ClassifyingDetectionHandler(
                        completion,
                        detector,
                        bitmap,
                        matrix,
                        false,
                    )
                    detector.filterCandidates(
                        bitmap = bitmap,
                        inPlaceMatrixOrNull = matrix,
                        origMatrixForAdjustmentOrNull = inverseMatrix,
                        onDetectionResult = callback
                    )
                }
            }
            if (detectBarcodes) {
                if (detector.modelHolder.classifier == null) {
                    nBarcodeResultHandler.deliverBarcodes(
                        candidates = emptyList(),
                        queryCompletionHandler = deliverResult
                    )
                } else {
                    val completion: (List<BarcodeWrapper>) -> Unit =
                        BarcodeCandidatesMapper(
                            nBarcodeResultHandler,
                            deliverResult,
                            bitmap
                        )
                    // Only IllegalStateException is caught here, unlike the live path, which
                    // catches any Exception.
                    try {
                        detector.modelHolder.classifier!!.scan(
                            InputImage.fromBitmap(bitmap, 0),
                            BarcodeCallback(completion),
                            EmptyListErrorHandler(completion)
                        )
                    } catch (e: IllegalStateException) {
                        android.util.Log.e(
                            JalbevanSDKImpl::class.java.simpleName,
                            e.message.toString()
                        )
                        completion(emptyList())
                    }
                }

            }
            if (detectPackagedFood) {
                // Without a recognizer, the packaged part is reported as null rather than as an
                // empty list.
                if (detector.modelHolder.textRecognizer == null) {
                    nBarcodeResultHandler.deliverPackaged(
                        callbackResult = null,
                        queryCompletionHandler = deliverResult
                    )
                } else {
                    val callback: (List<ObjectDetectionCandidate>, String) -> Unit =
                        PackagedFoodCandidateHandler(
                            nBarcodeResultHandler,
                            deliverResult
                        )

                    val textCompletionCallback: (JalbevanNutritionFacts?, String) -> Unit =
                        NutritionFactsCallback

                    try {
                        // Because nutrition is off, recognizeText calls this callback at once with
                        // an empty list and "" and never starts the recognizer, so
                        // textCompletionCallback is never invoked.
                        detector.recognizeText(
                            image = InputImage.fromBitmap(bitmap, 0),
                            wantOcr = true,
                            onOcr = callback,
                            wantNutrition = false,
                            onNutrition = textCompletionCallback,
                        )
                    } catch (e: IllegalStateException) {
                        android.util.Log.e(
                            JalbevanSDKImpl::class.java.simpleName,
                            e.message.toString()
                        )
                        callback(emptyList(), "")
                    }

                }
            }
        }

        /**
         * Empty text answers both requested callbacks with empty or null values. Non-empty text is
         * parsed only for nutrition facts, and the OCR callback is not called in that branch.
         */
        private fun parseOcrText(
            text: Text,
            wantOcr: Boolean,
            onOcr: (List<ObjectDetectionCandidate>, String) -> Unit,
            wantNutrition: Boolean,
            onNutrition: (JalbevanNutritionFacts?, String) -> Unit,
            detector: FoodDetector
        ) {
            val textCompat = text.text
            if (textCompat.isEmpty()) {
                if (wantOcr) {
                    onOcr(emptyList(), "")
                }
                if (wantNutrition) {
                    onNutrition(null, "")
                }
            } else {
                if (wantNutrition) {
                    onNutrition(
                        detector.nutritionParser.extractNutritionFacts(
                            text
                        ),
                        textCompat
                    )
                }
            }
        }

        /**
         * Called from the recognizer's success listener; it queues the parsing rather than running
         * it on the listener's thread.
         */
        fun onOcrTextReceived(
            detector: FoodDetector,
            wantOcr: Boolean,
            onOcr: (List<ObjectDetectionCandidate>, String) -> Unit,
            wantNutrition: Boolean,
            onNutrition: (JalbevanNutritionFacts?, String) -> Unit,
            text: Text
        ) {
            detector.recognitionQueue.value.execute {
                parseOcrText(text, wantOcr, onOcr, wantNutrition, onNutrition, detector)
            }
        }

        /**
         * The exception is ignored; only a pending nutrition request is answered, with (null, "").
         */
        fun onOcrTextFailed(
            wantNutrition: Boolean,
            onNutrition: (JalbevanNutritionFacts?, String) -> Unit,
            exception: Exception
        ) {
            if (wantNutrition) {
                onNutrition(null, "")
            }
        }

        /**
         * A null listener is ignored; otherwise it receives an empty result.
         */
        private fun notifyNutritionListener(listener: NutritionFactsRecognitionListener?) {
            if (listener != null) {
                listener.onRecognitionResult(null, "")
            }
        }

        fun deliverTextResult(callback: TextCompletionListener, texts: Text) =
            callback(texts.text)

        fun deliverTextFailure(callback: TextCompletionListener, pException: Exception) =
            callback("")

    }

}
