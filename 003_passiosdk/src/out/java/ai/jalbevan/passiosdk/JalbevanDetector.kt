/*
 * Runs food recognition on two kinds of input: live camera frames that arrive through
 * analyzeImage, and single bitmaps passed to detectFood. Each frame or bitmap is fanned out to
 * object detection, classification, barcode scanning and text recognition, depending on which
 * listeners and flags are set. modelHolder must be assigned first by one of the load methods,
 * since every detection path reads its detectors from it. For camera frames, pendingCount keeps
 * the frame open while work is in flight, and releaseFrame recycles the bitmap and closes the
 * frame when the last piece of work ends. Text parsing and detectFood work run one task at a time
 * on recognitionQueue.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraProxy
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraXProxy
import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import ai.jalbevan.passiosdk.core.utils.ImageUtils
import ai.jalbevan.passiosdk.passiofood.FoodCandidates
import ai.jalbevan.passiosdk.passiofood.FoodDetectionConfiguration
import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener
import ai.jalbevan.passiosdk.passiofood.NutritionFactsRecognitionListener
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionListener
import ai.jalbevan.passiosdk.passiofood.PackagedFoodCandidate
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.passiosdk.passiofood.nutritionfacts.JalbevanNutritionFacts

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.Log

import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

internal class JalbevanDetector(
    cameraProxy: JalbevanCameraXProxy,
    internal val mainExecutor: Executor,
    val fileManager: RequiredFilesProvider,
    val labelManager: MetadataCache,
) : JalbevanCameraProxy.JalbevanCameraListener {

    internal val cameraProxy: JalbevanCameraProxy = cameraProxy
    private val isReady = AtomicBoolean(false)
    /**
     * Created on first use. A single thread runs detectFood bodies and OCR text parsing one after
     * another, in submission order.
     */
    private val recognitionQueue = lazy { Executors.newSingleThreadExecutor() }
    /**
     * frameWidth and frameHeight are set only by onFrameSize, and analyzeImage drops any frame
     * whose size differs from them.
     */
    internal var frameWidth: Int = 0
    internal var frameHeight: Int = 0
    private var sensorRotation: Int = 0
    internal val objectDetectionListener = AtomicReference<ObjectDetectionListener>()
    internal val actionListener = AtomicReference<Action>()
    private val foodListener = AtomicReference<FoodRecognitionListener>()
    internal val nutritionFactsListener = AtomicReference<NutritionFactsRecognitionListener>(null)
    private val detectVisual = AtomicBoolean(false)
    private val detectBarcodes = AtomicBoolean(false)
    private val detectPackaged = AtomicBoolean(false)

    init {
        RecognitionTracker()
    }

    internal val trackerRef = AtomicReference<RecognitionTracker>(null)
    /**
     * Counts the work still in flight for the current camera frame. While it is non-zero,
     * analyzeImage closes new frames unprocessed, and releaseFrame frees the frame when it drops
     * to zero.
     */
    private val pendingCount = AtomicInteger(0)
    /**
     * Reused for every frame, so frame conversion writes into the same arrays each time instead of
     * allocating new ones.
     */
    private val planeBuffers: Array<ByteArray?> = TensorInitializer.createByteMatrix()
    /**
     * Reallocated for each analysed frame, with room for width times height pixels.
     */
    private var argbPixels: IntArray? = null
    /**
     * Nullable. When it is null, detectObjects hands on the filtered boxes unchanged.
     */
    private var suppressor: LargerBoxComparator? = LargerBoxComparator()
    /**
     * A square whose side is detectorWidth. It is lazy because modelHolder must be loaded before
     * the size is known, and it is shared by every caller of detectObjects.
     */
    private val croppedObjectBitmap: Lazy<Bitmap> = lazy {
        Bitmap.createBitmap(
            modelHolder.detectorWidth,
            modelHolder.detectorWidth,
            Bitmap.Config.ARGB_8888
        )
    }
    /**
     * The side of 260 matches the target size of frameToClassTransform, so each camera frame is
     * scaled into this one shared bitmap before classification.
     */
    private val classificationBitmap = Bitmap.createBitmap(
        260,
        260,
        Bitmap.Config.ARGB_8888
    )
    /**
     * Maps a camera frame into the detector's square input, rotated by sensorRotation. The values
     * of frameWidth, frameHeight and sensorRotation are read once, on first access, and the matrix
     * is not rebuilt after that.
     */
    private val defaultMatrix: Lazy<Matrix> = lazy {
        ImageUtils.createTransformMatrix(
            frameWidth,
            frameHeight,
            modelHolder.detectorWidth,
            modelHolder.detectorWidth,
            sensorRotation,
            false
        )
    }
    /**
     * Inverse of defaultMatrix. It maps boxes found in detector coordinates back onto the camera
     * frame.
     */
    private val inverseMatrix: Lazy<Matrix> = lazy { Matrix().also { defaultMatrix.value.invert(it) } }
    /**
     * Assigned only in onFrameSize. The classification branch of analyzeImage reads it, so frame
     * sizes must be reported before a classifier runs on a frame.
     */
    private lateinit var frameToClassTransform: Matrix
    /**
     * Replaced by each load method. Detection methods dereference it directly, so one of those
     * methods must have run before any detection call.
     */
    lateinit var modelHolder: AbstractModelManager
    private val labelParser = NutritionLabelParser()

    init {
        // Runs after the property initializers above it, because init blocks and initializers
        // execute in declaration order.
        System.loadLibrary("passiolib")
    }

    /**
     * Runs text recognition on an upright bitmap (rotation 0). The callback gets the full
     * recognised text, or an empty string if recognition fails.
     */
    fun recognizeTextFromBitmap(bitmap: Bitmap, callback: ImageTextQuery) {
        val inputImage = InputImage.fromBitmap(bitmap, 0)
        modelHolder.textRecognizer!!.process(inputImage)
            .addOnSuccessListener { deliverRecognizedText(callback, it) }
            .addOnFailureListener { deliverRecognizedTextError(callback, it) }
    }

    /**
     * Runs text recognition once and feeds the result to a packaged-food match, a nutrition-label
     * parse, or both. Results arrive through the two callbacks, each paired with the raw text.
     */
    fun recognizeOcr(
        inputImage: InputImage,
        forPackaged: Boolean,
        onPackagedResult: (List<PackagedFoodCandidate>, String) -> Unit,
        forNutrition: Boolean,
        onNutritionResult: (JalbevanNutritionFacts?, String) -> Unit
    ) {
        // When neither result is requested, no recognition is started and no callback is invoked.
        if (!forPackaged && !forNutrition) return
        // Without a knn matcher, the packaged result is reported as empty at once. The recognizer
        // is still run only if nutrition facts are also wanted.
        if (forPackaged && modelHolder.knnMatcher == null) {
            onPackagedResult.invoke(emptyList(), "")
            if (!forNutrition) return
        }
        modelHolder.textRecognizer!!.process(inputImage)
            .addOnSuccessListener {
                // Parsing is moved off the recognizer's listener thread onto recognitionQueue, so
                // both callbacks run on that queue thread.
                recognitionQueue.value.execute {
                    processOcrText(
                        it,
                        forPackaged,
                        onPackagedResult,
                        forNutrition,
                        onNutritionResult
                    )
                }
            }
            .addOnFailureListener {
                // On recognition failure, each requested callback still runs once, with an empty
                // list or null and empty text.
                reportOcrFailure(
                    forPackaged,
                    onPackagedResult,
                    forNutrition,
                    onNutritionResult
                )
            }
    }

    private fun processOcrText(
        visionText: Text,
        forPackaged: Boolean,
        onPackagedResult: (List<PackagedFoodCandidate>, String) -> Unit,
        forNutrition: Boolean,
        onNutritionResult: (JalbevanNutritionFacts?, String) -> Unit
    ) {
        // Empty recognised text gets the same empty answers as a failure, without invoking the
        // parser or the matcher.
        val text = visionText.text
        if (text.isEmpty()) {
            if (forPackaged) {
                onPackagedResult.invoke(emptyList(), "")
            }
            if (forNutrition) {
                onNutritionResult.invoke(null, "")
            }
            return
        }

        // The nutrition callback runs before the packaged one when both are requested.
        if (forNutrition) {
            val nutritionFacts = labelParser.parseNutritionFacts(visionText)
            onNutritionResult.invoke(nutritionFacts, text)
        }

        if (forPackaged) {
            val matches = modelHolder.knnMatcher!!.matchText(visionText.text)
            if (matches.isEmpty()) {
                onPackagedResult.invoke(emptyList(), text)
            } else {
                // Each matched pair becomes one candidate, with its second element converted to
                // Float. The callback receives an empty list when nothing matched.
                val candidates = matches.mapTo(mutableListOf()) { pair ->
                    PackagedFoodCandidate(pair.first, pair.second.toFloat())
                }
                onPackagedResult.invoke(candidates, text)
            }
        }
    }

    /**
     * Invoked on the recognizer's failure listener thread, not on recognitionQueue.
     */
    private fun reportOcrFailure(
        forPackaged: Boolean,
        onPackagedResult: (List<PackagedFoodCandidate>, String) -> Unit,
        forNutrition: Boolean,
        onNutritionResult: (JalbevanNutritionFacts?, String) -> Unit
    ) {
        if (forPackaged) {
            onPackagedResult.invoke(emptyList(), "")
        }
        if (forNutrition) {
            onNutritionResult.invoke(null, "")
        }
    }

    /**
     * Synchronous. It draws the bitmap into the detector input, runs the detector, keeps confident
     * boxes mapped back into caller coordinates, and invokes onObjectResult on the calling thread.
     */
    fun detectObjects(
        bitmap: Bitmap,
        sourceMatrix: Matrix?,
        targetMatrix: Matrix?,
        onObjectResult: (List<ObjectDetectionCandidate>) -> Unit
    ) {
        // The lock is on the shared lazy bitmap, so concurrent callers cannot overwrite its pixels
        // between drawing and recognition.
        val boxes = synchronized(croppedObjectBitmap) {
            val canvas = Canvas(croppedObjectBitmap.value)
            // A null sourceMatrix means the bitmap is a camera frame, which is mapped with
            // defaultMatrix.
            canvas.drawBitmap(bitmap, sourceMatrix ?: defaultMatrix.value, null)
            modelHolder.objectDetector!!.recognizeBitmap(croppedObjectBitmap.value)
        }
        val result = mutableListOf<ObjectDetectionCandidate>()
        for (box in boxes) {
            // Boxes below JalbevanSDK.minimumConfidence() are dropped. Surviving boxes are mapped
            // in place, with targetMatrix if given and otherwise with inverseMatrix. For example,
            // detectFood passes the inverse of its own source matrix, so boxes come back in the
            // bitmap's pixel coordinates.
            if (box.confidence >= JalbevanSDK.minimumConfidence()) {
                if (targetMatrix != null) {
                    targetMatrix.mapRect(box.boundingBox)
                } else {
                    inverseMatrix.value.mapRect(box.boundingBox)
                }
                result.add(box)
            }
        }
        val suppressed = suppressor?.suppress(result) ?: result
        onObjectResult.invoke(suppressed)
    }

    /**
     * Any exception is rethrown to the caller. If the failure comes from findUnconfiguredModels,
     * modelHolder has already been replaced.
     */
    fun loadFoodNetModel(context: Context, useSavedModel: Int): List<String> {
        try {
            modelHolder = FoodNetModelLoader(labelManager, fileManager)
            return modelHolder.findUnconfiguredModels(context, useSavedModel)
        } catch (exception: Exception) {
            throw exception
        }
    }

    /**
     * Like the other load methods, this replaces modelHolder before calling
     * findUnconfiguredModels, so a failure in that call leaves the new holder in place.
     */
    fun loadFoodNetModelV2(context: Context, useSavedModel: Int): List<String> {
        modelHolder = FoodNetModelLoader2(labelManager, fileManager)
        return modelHolder.findUnconfiguredModels(context, useSavedModel)
    }

    fun loadModelFile(context: Context, useSavedModel: Int): List<String> {
        modelHolder = ModelFileLoader(labelManager, fileManager)
        return modelHolder.findUnconfiguredModels(context, useSavedModel)
    }

    /**
     * The list returned by findUnconfiguredModels is discarded here.
     */
    internal fun loadNoOp(context: Context) {
        modelHolder = NoOpResourceLoader(labelManager, fileManager)
        modelHolder.findUnconfiguredModels(context, 0)
    }

    /**
     * analyzeImage reads the listener and the three flags at the start of each frame, so a change
     * takes effect from the next frame analysed.
     */
    fun setRecognitionListener(
        listener: FoodRecognitionListener,
        visual: Boolean,
        barcodes: Boolean,
        packagedFood: Boolean
    ) {
        foodListener.set(listener)
        detectVisual.set(visual)
        detectBarcodes.set(barcodes)
        detectPackaged.set(packagedFood)
    }

    fun clearRecognitionListeners() {
        foodListener.set(null)
        detectVisual.set(false)
        detectBarcodes.set(false)
        detectPackaged.set(false)
    }

    /**
     * Picks the loader only from the ending of the first path. An empty paths list throws
     * IndexOutOfBoundsException before any holder is assigned.
     */
    fun loadForAssets(
        context: Context,
        mode: Int,
        paths: ArrayList<String>
    ): List<String> {
        // A path ending in passiosecure2 gets the compressed loader, one ending in passiosecure
        // gets the Ssd loader, and any other path gets ModelLoader.
        if (paths[0].endsWith("passiosecure2")) {
            modelHolder = CompressedAssetLoader(labelManager, fileManager)
            return modelHolder.findUnconfiguredModels(context, mode)
        } else if (paths[0].endsWith("passiosecure")) {
            modelHolder = SsdHnnModelInitializer(labelManager, fileManager)
            return modelHolder.findUnconfiguredModels(context, mode)
        } else {
            modelHolder = ModelLoader(labelManager, fileManager)
            return modelHolder.findUnconfiguredModels(context, mode)
        }
    }

    fun updateStatus(status: JalbevanStatus) {
        // Any mode other than IS_READY_FOR_DETECTION turns detection off. detectFood then answers
        // null, and analyzeImage closes frames unprocessed.
        isReady.set(status.mode == JalbevanMode.IS_READY_FOR_DETECTION)
    }

    override fun onFrameSize(
        previewWidth: Int,
        previewHeight: Int,
        targetWidth: Int,
        targetHeight: Int,
        orientation: Int
    ) {
        frameWidth = previewWidth
        frameHeight = previewHeight
        sensorRotation = orientation
        // Rebuilt on every size report, mapping the preview frame into the 260 by 260
        // classification bitmap with the reported rotation.
        frameToClassTransform = ImageUtils.createTransformMatrix(
            previewWidth,
            previewHeight,
            260,
            260,
            orientation,
            false
        )
    }

    /**
     * Runs one-off recognition on a bitmap. The caller's callback is wrapped in a listener, and a
     * RecognitionResultHolder collects the visual, barcode and packaged parts.
     */
    fun detectFood(bitmap: Bitmap, config: FoodDetectionConfiguration?,
        onDetectionCompleted: (FoodCandidates?) -> Unit
    ) {
        // When not ready, the callback gets null synchronously on the caller's thread, and no work
        // is queued.
        if (!isReady.get()) {
            onDetectionCompleted.invoke(null)
            return
        }
        recognitionQueue.value.execute {
            // A null config means visual detection only, so count is 1. With all three flags set,
            // count is 3.
            val visual = config?.detectVisual ?: true
            val barcodes = config?.detectBarcodes ?: false
            val packaged = config?.detectPackagedFood ?: false
            val count = listOf<Boolean>(visual, barcodes, packaged).count { it }
            val listener = CallbackRecognitionListener(onDetectionCompleted)
            val listenerRef = AtomicReference<FoodRecognitionListener>(listener)
            val holder = RecognitionResultHolder(
                bitmap,
                count,
                mainExecutor,
                listenerRef
            )

            if (visual) {
                // Rotation 0 is used because the bitmap is taken as already upright. The inverse
                // matrix maps detected boxes back to bitmap coordinates.
                val sourceMatrix =
                    ImageUtils.createTransformMatrix(
                        bitmap.width,
                        bitmap.height,
                        modelHolder.detectorWidth,
                        modelHolder.detectorWidth,
                        0,
                        false
                    )
                val targetMatrix = Matrix()
                sourceMatrix.invert(targetMatrix)
                // A missing detector or classifier still reports an empty visual result, so the
                // holder receives every part it counts.
                if (this.modelHolder.objectDetector == null ||
                    this.modelHolder.classifier == null) holder.deliverDetected(emptyList(), listener)
                else {
                    val debugCallback = DebugCandidatesCallback(holder, listener, bitmap, this)
                    this.detectObjects(
                        bitmap,
                        sourceMatrix,
                        targetMatrix,
                        DetectionResultProcessor(
                            debugCallback,
                            this,
                            bitmap,
                            sourceMatrix,
                            false
                        )
                    )
                }
            }
            if (barcodes) {
                if (modelHolder.dataSource == null) {
                    holder.deliverBarcodes(emptyList(), listener)
                } else {
                    val barcodeCallback = BarcodeCallback2(holder, listener, bitmap)
                    try {
                        val inputImage = InputImage.fromBitmap(bitmap, 0)
                        modelHolder.dataSource!!
                            .analyze(
                                inputImage,
                                BarcodeListCallbackAdapter(barcodeCallback),
                                FailureCallbackHandler(barcodeCallback)
                            )
                    } catch (e: IllegalStateException) {
                        Log.e(FoodAdvisor::class.java.simpleName, e.message.toString())
                        barcodeCallback.invoke(emptyList())
                    }
                }
            }
            if (packaged) {
                // Unlike the camera path, a missing text recognizer here reports null rather than
                // an empty list.
                if (modelHolder.textRecognizer == null) holder.deliverPackaged(null, listener)
                else {
                    val packagedCallback = PackagedFoodCallback2(holder, listener)
                    try {
                        val inputImage = InputImage.fromBitmap(bitmap, 0)
                        // Only the packaged result is requested, so the nutrition lambda never
                        // receives a result.
                        recognizeOcr(inputImage, true, packagedCallback, false) { _, _ -> }
                    } catch (e: IllegalStateException) {
                        Log.e(FoodAdvisor::class.java.simpleName, e.message.toString())
                        packagedCallback.invoke(emptyList(), "")
                    }
                }
            }
        }
    }

    /**
     * Processes one camera frame. It converts the YUV planes to an ARGB bitmap and starts each
     * enabled recognition, raising pendingCount for each one. The frame is closed through
     * releaseFrame only when all of them, and this method, have finished.
     */
    override fun analyzeImage(imageProxy: ImageProxy) {
        // Frames are closed immediately when detection is off or when the previous frame still has
        // work pending, so at most one frame is processed at a time.
        if (!isReady.get()) {
            imageProxy.close()
            return
        }
        if (pendingCount.get() != 0) {
            imageProxy.close()
            return
        }
        // A frame is skipped when its width or its height differs from the size last
        // reported to onFrameSize.
        if (imageProxy.width != frameWidth || imageProxy.height != frameHeight) {
            imageProxy.close()
            return
        }

        // Listeners and flags are read once here, so the whole frame uses one consistent set even
        // if they are changed meanwhile.
        val objectListener = objectDetectionListener.get()
        val classifyListener = actionListener.get()
        val foodListener = foodListener.get()
        val visual = detectVisual.get()
        val barcodes = detectBarcodes.get()
        val packaged = detectPackaged.get()
        val nutritionFactsListener = nutritionFactsListener.get()
        val nutritionFacts = nutritionFactsListener != null

        // Held by this method; every started recognition adds one and releases it when done
        pendingCount.set(1)

        // For a 640 by 480 frame this is 307200 ints, one ARGB value per pixel.
        argbPixels = IntArray(imageProxy.width * imageProxy.height)

        val planes = imageProxy.planes
        // Plane data is copied out and then converted to ARGB using the Y row stride and the
        // chroma row and pixel strides.
        ImageUtils.copyPlaneBuffers(planes, planeBuffers)

        ImageUtils.convertYUV420ToARGB8888(
            planeBuffers[0]!!,
            planeBuffers[1]!!,
            planeBuffers[2]!!,
            imageProxy.width,
            imageProxy.height,
            planes[0].rowStride,
            planes[1].rowStride,
            planes[1].pixelStride,
            argbPixels!!
        )

        val argbBitmap = Bitmap.createBitmap(
            argbPixels!!,
            imageProxy.width,
            imageProxy.height,
            Bitmap.Config.ARGB_8888
        )

        var holder: RecognitionResultHolder? = null

        // A result holder exists only when a food listener is set. It gets a copy rotated by the
        // camera's sensor rotation (0 when that is unknown), while detection below runs on the
        // unrotated bitmap.
        if (foodListener != null) {
            val rotated =
                BitmapRotator.rotate(
                    argbBitmap,
                    cameraProxy.sensorRotation?.toFloat()
                        ?: 0f
                )
            // The holder is given the listener reference itself, not the snapshot taken above.
            holder =
                RecognitionResultHolder(
                    rotated,
                    listOf(visual, barcodes, packaged).count { it },
                    mainExecutor,
                    this@JalbevanDetector.foodListener
                )
        }

        if (visual) {
            if (modelHolder.objectDetector == null || modelHolder.classifier == null) {
                // Missing models still answer the holder with an empty visual result, so it is not
                // left waiting for that part.
                holder?.deliverDetected(emptyList(), foodListener)
            } else {
                // The count is raised before detection starts, so the frame stays open until the
                // mapper's work is done.
                pendingCount.incrementAndGet()
                val processor =
                    FoodDetectionResultMapper(
                        this,
                        imageProxy,
                        argbBitmap,
                        holder,
                        foodListener,
                        System.currentTimeMillis()
                    )
                detectObjects(
                    argbBitmap,
                    null,
                    null,
                    DetectionResultProcessor(processor, this, argbBitmap, null, true)
                )
            }
        }

        if (objectListener != null && modelHolder.objectDetector != null) {
            pendingCount.incrementAndGet()
            val callback = ObjectDetectionCallback(this, imageProxy, argbBitmap)
            detectObjects(argbBitmap, null, null, callback)
        }

        // Classification runs synchronously on this thread and reuses the shared
        // classificationBitmap, drawn through frameToClassTransform.
        if (classifyListener != null && modelHolder.classifier != null) {
            pendingCount.incrementAndGet()
            val callback = ClassificationCallback(this, imageProxy, argbBitmap)
            val canvas = Canvas(classificationBitmap)
            canvas.drawBitmap(argbBitmap, frameToClassTransform, null)
            val recognitions = modelHolder.classifier!!.recognizeBitmap(classificationBitmap)
            callback(recognitions)
        }

        if (barcodes) {
            if (modelHolder.dataSource == null) {
                holder?.deliverBarcodes(emptyList(), foodListener)
            } else {
                pendingCount.incrementAndGet()
                val barcodeCallback =
                    BarcodeCallback(
                        holder,
                        foodListener,
                        this,
                        imageProxy,
                        argbBitmap
                    )
                try {
                    val mediaImage = imageProxy.image!!
                    // Barcodes are scanned from the camera's own media image at its reported
                    // rotation, not from the converted bitmap.
                    val inputImage =
                        InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
                    modelHolder.dataSource!!
                        .analyze(
                            inputImage,
                            BarcodeListCallbackAdapter(barcodeCallback),
                            FailureCallbackHandler(barcodeCallback)
                        )
                } catch (e: Exception) {
                    Log.e(FoodAdvisor::class.java.simpleName, e.message.toString())
                    barcodeCallback.invoke(emptyList())
                }
            }
        }

        // pendingCount is raised for packaged and nutrition work here, before the single OCR call
        // below serves both.
        var recognizePackaged = false
        var recognizeNutrition = false
        if (packaged) {
            if (modelHolder.knnMatcher == null) {
                holder?.deliverPackaged(emptyList(), foodListener)
            } else {
                pendingCount.incrementAndGet()
                recognizePackaged = true
            }
        }

        if (nutritionFacts) {
            if (modelHolder.textRecognizer == null) {
                // The null result is posted only if the same listener is still registered, so a
                // listener that was replaced or cleared meanwhile is not called.
                if (nutritionFactsListener == this@JalbevanDetector.nutritionFactsListener.get()) {
                    mainExecutor.execute(
                        Runnable {
                            nutritionFactsListener?.onRecognitionResult(
                                null,
                                ""
                            )
                        }
                    )
                }
            } else {
                pendingCount.incrementAndGet()
                recognizeNutrition = true
            }
        }

        // Both callbacks are created even when unused, because the catch block below may need to
        // invoke them.
        val packagedCallback = PackagedFoodCallback(
            packaged,
            holder,
            foodListener,
            this,
            imageProxy,
            argbBitmap
        )
        val nutritionCallback =
            NutritionFactsCallback(
                nutritionFactsListener,
                this,
                imageProxy,
                argbBitmap
            )

        try {
            // The plane buffers were read while converting the frame; rewind them for the text recognizer
            for (plane in imageProxy.planes) plane.buffer.rewind()

            this.recognizeOcr(
                InputImage.fromMediaImage(
                    imageProxy.image!!,
                    imageProxy.imageInfo.rotationDegrees
                ),
                recognizePackaged,
                packagedCallback,
                recognizeNutrition,
                nutritionCallback
            )
        } catch (e: IllegalStateException) {
            // Only the results that were counted in pendingCount get a fallback answer, so each of
            // them still runs its callback once.
            Log.e(FoodAdvisor::class.java.simpleName, e.message.toString())
            if (recognizePackaged) {
                packagedCallback.invoke(emptyList(), "")
            }
            if (recognizeNutrition) {
                nutritionCallback.invoke(null, "")
            }
        }
        // Drops this method's own hold of 1. For example, when visual detection and barcodes were
        // both started the count is 3, and the frame is closed after the third release.
        releaseFrame(imageProxy, argbBitmap)
    }

    fun setNutritionFactsListener(listener: NutritionFactsRecognitionListener?) {
        nutritionFactsListener.set(listener)
    }

    internal fun releaseFrame(
        imageProxy: ImageProxy,
        argbBitmap: Bitmap
    ) {
        // The last holder to release recycles the bitmap and closes the frame. Closing it is what
        // lets the camera's image analysis deliver the next frame.
        if (pendingCount.decrementAndGet() == 0) {
            argbBitmap.recycle()
            imageProxy.close()
        }
    }

    private fun deliverRecognizedText(callback: ImageTextQuery?, result: Text) {
        // The full recognised text is passed on as one string.
        val s = result.text
        callback!!.invoke(s)
    }

    private fun deliverRecognizedTextError(callback: ImageTextQuery?, exception: Exception?) {
        // A failure reaches the callback as an empty string, and the exception is not passed on.
        callback!!.invoke("")
    }
}
