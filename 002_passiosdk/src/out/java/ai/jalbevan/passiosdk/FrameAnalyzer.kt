/*
 * Runs food recognition on camera frames and on single bitmaps by sending each image to several
 * branches: object detection with crop classification, barcode scanning, text matching for
 * packaged food and nutrition-label parsing. The active model holder is chosen by one of the init
 * or select methods and supplies the processors, scanner, recognizer and matcher. It must be set
 * before frames or bitmaps pass the readiness gate, because the detection branches read it. Camera
 * frames are analysed one at a time: a pending counter holds one reference for the analyzer plus
 * one per started branch, and the frame is recycled and closed only when the last reference is
 * released. Listeners and detection flags live in atomics so callers can swap them between frames,
 * and results reach callers through the main executor or a result deliverer.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraProxy
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraXProxy
import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import ai.jalbevan.passiosdk.core.utils.ImageUtils
import ai.jalbevan.passiosdk.passiofood.BarcodeCandidate
import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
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
import android.graphics.RectF
import android.util.Log

import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.common.InputImage

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class FrameAnalyzer(private val cameraProxy: JalbevanCameraXProxy, private val mainExecutor: Executor, private val fileManager: NutritionFileManager, private val labelManager: JalbevanMetadataStore) : JalbevanCameraProxy.JalbevanCameraListener {

    /**
     * Gate for both detectFood and analyzeImage, changed only by updateStatus; while it is false,
     * frames are closed unread and bitmap requests answer null.
     */
    private val isReady = AtomicBoolean(false)
    /**
     * Single lazily created executor from ExecutorFactory; detectFood work and the parsing after
     * text recognition in recognizeText both run on it.
     */
    private val recognitionQueue = lazy { ExecutorFactory.instance() }
    /**
     * Frame geometry from onFrameSize; analyzeImage drops frames of any other size and divides
     * boxes by these values to bring them into the 0..1 range.
     */
    private var frameWidth = 0
    private var frameHeight = 0
    private var rotation = 0

    /**
     * Each listener is read once at the start of a frame and read again before some results are
     * posted, so a listener replaced or cleared mid-frame stops getting that frame's later
     * callbacks.
     */
    private val objectDetectionListener = AtomicReference<ObjectDetectionListener?>()
    private val classificationListener = AtomicReference<ClassificationListener?>()
    private val foodRecognitionListener = AtomicReference<FoodRecognitionListener?>()
    private val nutritionFactsListener = AtomicReference<NutritionFactsRecognitionListener?>(null)

    /**
     * Set by configureDetection to choose which branches a camera frame runs; analyzeImage reads
     * them once per frame.
     */
    private val detectVisualFlag = AtomicBoolean(false)
    private val detectBarcodesFlag = AtomicBoolean(false)
    private val detectPackagedFlag = AtomicBoolean(false)

    init {
        RecognitionTracker()
    }

    private val tracker = AtomicReference<RecognitionTracker?>(null)
    /**
     * Outstanding work on the current camera frame; while it is non-zero a frame is still in
     * flight and analyzeImage drops new frames.
     */
    private val pendingCount = AtomicInteger(0)

    /**
     * Reused plane buffers that ImageUtils.readPlanes fills for each frame's YUV to ARGB
     * conversion.
     */
    private val yuvBytes: Array<ByteArray?> = createByteMatrix()

    private val areaSelector: LargerAreaSelector? = LargerAreaSelector()
    /**
     * Detector input canvas shared by every detectCropped call, which is why that method draws and
     * runs the detector under a lock on it.
     */
    private val croppedODBitmap = lazy { Bitmap.createBitmap(416, 416, Bitmap.Config.ARGB_8888) }
    /**
     * Classifier input, redrawn on each frame that has a classification listener and a
     * classification processor.
     */
    private val classificationBitmap = Bitmap.createBitmap(260, 260, Bitmap.Config.ARGB_8888)
    /**
     * Set only by onFrameSize; it maps a rotated camera frame onto the 260x260 classifier input.
     */
    private lateinit var frameToClassTransform: Matrix
    /**
     * Default frame-to-detector mapping for camera frames; because it is lazy, it is built from
     * frameWidth, frameHeight and rotation as they stand at first use and is not rebuilt by later
     * onFrameSize calls.
     */
    private val croppedImageMatrix = lazy { ImageUtils.createTransformMatrix(416, 416, frameWidth, frameHeight, rotation, false) }
    /**
     * Inverse of the default mapping, used to bring detector boxes back into frame pixels when no
     * explicit inverse is passed.
     */
    private val inverseMatrix = lazy{
        croppedImageMatrix.value.let {
            val t = Matrix()
            it.invert(t)
            t
        }
    }
    private val nutritionParser = NutritionLabelParser()
    /**
     * Replaced on every accepted frame with a fresh array of width times height pixels, which is
     * then wrapped into the frame bitmap.
     */
    private var rgbBytes_: IntArray? = null
    /**
     * Replaced by each init or select method; reading it before one of them has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var modelHolder: BaseModelManager

    init {
        // Loads the native library during construction, after the property initializers declared
        // above it have run.
        System.loadLibrary("passiolib")
    }

    /**
     * Queues the enabled branches for one bitmap on the recognition queue and returns at once; the
     * callback gets null immediately when the analyzer is not ready, otherwise whatever the
     * deliverer passes to the listener.
     */
    fun detectFood(bitmap: Bitmap, configuration: FoodDetectionConfiguration?, onDetectionCompleted: (FoodCandidates?) -> Unit) {
        if (isReady.get().not()) {
            onDetectionCompleted(null)
            return
        }
        recognitionQueue.value.execute {
            // A null configuration means visual detection only; barcodes and packaged food must be
            // requested explicitly.
            val detectVisual = configuration == null || configuration.detectVisual
            val detectBarcodes = configuration?.detectBarcodes == true
            val detectPackaged = configuration?.detectPackagedFood == true

            // Passed to the deliverer as the number of branches that will report: all three
            // enabled gives 3, and a null configuration gives 1.
            val asyncCount = (if (detectVisual) 1 else 0) + (if (detectBarcodes) 1 else 0) + (if (detectPackaged) 1 else 0)
            fun result(result: FoodCandidates?) {
                onDetectionCompleted(result)
            }

            // One listener instance is shared by the deliverer and every partial result
            val listener: FoodRecognitionListener = object : FoodRecognitionListener {
                override fun onRecognitionResults(candidates: FoodCandidates?, bitmap: Bitmap?) {
                    result(candidates)
                }
            }
            val deliverer = ResultDeliverer(bitmap, asyncCount, mainExecutor, AtomicReference<FoodRecognitionListener?>(listener))
            if (detectVisual) {
                // Maps the bitmap into the detector's square input of detectorInputWidth per side;
                // the inverse brings detected boxes back to bitmap pixels.
                val matrix = ImageUtils.createTransformMatrix(bitmap.width, bitmap.height, modelHolder.detectorInputWidth, modelHolder.detectorInputWidth, 0, false)
                val inverse = Matrix()
                matrix.invert(inverse)
                // Without both processors the visual branch still reports, with an empty list, so
                // each counted branch reports once.
                if (modelHolder.objectDetectionProcessor == null || modelHolder.classificationProcessor == null) {
                    deliverer.setDetectedCandidates(emptyList(), listener)
                } else {
                    // Boxes come back in bitmap pixels and are divided by the bitmap's size, so a
                    // left edge of 100 on a 400-pixel-wide bitmap becomes 0.25; candidates whose
                    // voted ID has no label pair are dropped by mapNotNull.
                    detectCropped(bitmap, matrix, inverse, DetectionCropClassifier({ items: List<CombinedCandidate> ->
                        val candidates2 = items.mapNotNull { candidate2 ->
                            val boundingBox = RectF(candidate2.boundingBox.left / bitmap.width, candidate2.boundingBox.top / bitmap.height, candidate2.boundingBox.right / bitmap.width, candidate2.boundingBox.bottom / bitmap.height)
                            val odCandidate = ObjectDetectionCandidate(candidate2.odCandidate.jalbevanID, candidate2.odCandidate.confidence, boundingBox)
                            val pair = labelManager.getPair(candidate2.votedCandidate.jalbevanID)
                            pair?.let { pair ->
                                val combinedCandidate = CombinedCandidate(pair.first, pair.second, candidate2.votedCandidate, odCandidate, candidate2.hnnCandidate, candidate2.knnCandidate, candidate2.croppedImage)
                                combinedCandidate
                            }
                        }
                        deliverer.setDetectedCandidates(candidates2, listener)
                    }, this@FrameAnalyzer, bitmap, matrix, false))
                }
            }
            if (detectBarcodes) {
                // sdkSettings holds the barcode scanner here; when it is absent the branch reports
                // an empty list.
                val barcodeScanner = modelHolder.sdkSettings
                if (barcodeScanner == null) {
                    deliverer.setBarcodeCandidates(emptyList(), listener)
                } else {
                    fun barcodeResult(barcodes: List<BarcodeData>) {
                        // Barcodes without a bounding box are dropped, and the rest are normalised
                        // to the bitmap's size.
                        val candidates = barcodes
                            .filter { it.boundingBox != null }
                            .map {
                                BarcodeCandidate(
                                        it.value, RectF(
                                        (it.boundingBox!!.left / bitmap.width.toFloat()),
                                        (it.boundingBox!!.top / bitmap.height.toFloat()),
                                        (it.boundingBox!!.right / bitmap.width.toFloat()),
                                        (it.boundingBox!!.bottom / bitmap.height.toFloat())
                                ))
                            }
                        deliverer.setBarcodeCandidates(candidates, listener)
                    }
                    try {
                        // Success and failure callbacks both route into barcodeResult, and a
                        // synchronous IllegalStateException also reports an empty list.
                        barcodeScanner.processImage(InputImage.fromBitmap(bitmap, 0), { barcodeResult(it) }, { barcodeResult(emptyList()) })
                    } catch (e: IllegalStateException) {
                        Log.e(JalbevanSDK2::class.java.simpleName, "" + e.message)
                        barcodeResult(emptyList())
                    }
                }
            }
            if (detectPackaged) {
                val textRecognizer = modelHolder.textRecognizer
                when (textRecognizer) {
                    // Unlike the other branches, a missing recognizer reports null rather than an
                    // empty list.
                    null -> deliverer.setPackagedCandidates(null, listener)
                    else -> {
                        val onOCRResult = { packagedItems: List<PackagedFoodCandidate>, _: String ->
                            deliverer.setPackagedCandidates(packagedItems, listener)
                        }
                        try {
                            // Runs OCR only; the nutrition callback does nothing because nutrition
                            // facts are not requested.
                            recognizeText(InputImage.fromBitmap(bitmap, 0), true, onOCRResult, false, { _, _ -> })
                        } catch (e: IllegalStateException) {
                            Log.e(JalbevanSDK2::class.java.simpleName, "" + e.message)
                            onOCRResult(emptyList(), "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the text recognizer once and feeds the text to the packaged-food matcher, the nutrition
     * parser or both; each requested callback gets empty results when the text is empty or
     * recognition fails.
     */
    fun recognizeText(image: InputImage, performOCR: Boolean, onOCRResult: (packagedFood: List<PackagedFoodCandidate>, ocrText: String) -> Unit, performNutritionFacts: Boolean, onNutritionFactsDetection: (jalbevanNutritionFacts: JalbevanNutritionFacts?, ocrText: String) -> Unit) {
        if (performOCR.not() && performNutritionFacts.not()) return
        // Without a matcher the OCR callback gets an empty result at once, and recognition
        // continues only when nutrition facts were also requested.
        if(performOCR && modelHolder.knnMatcher == null) {
            onOCRResult(emptyList(), "")
            if(!performNutritionFacts) return
        }
        // Requires a non-null text recognizer; the success listener moves parsing and matching
        // onto the recognition queue.
        modelHolder.textRecognizer!!.process(image).addOnSuccessListener { result ->
            recognitionQueue.value.execute {
                if (result.text.isEmpty()) {
                    if (performOCR) onOCRResult(emptyList(), "")
                    if (performNutritionFacts) onNutritionFactsDetection(null, "")
                    return@execute
                }
                // Nutrition facts are parsed and reported before OCR matching, so that callback
                // fires first.
                if (performNutritionFacts) {
                    val nutritionFacts = nutritionParser.parseNutritionFacts(result)
                    onNutritionFactsDetection(nutritionFacts, result.text)
                }
                if (performOCR) {
                    val knnMatcher = modelHolder.knnMatcher!!
                    // The matcher returns pairs read as an ID string and a numeric score, which
                    // become PackagedFoodCandidate entries with a float score.
                    val ocr1Results = knnMatcher.matchText(result.text)
                    when {
                        ocr1Results.isEmpty() -> onOCRResult(emptyList(), result.text)
                        else -> {
                            val foundPackagedItems = ocr1Results.map {
                                PackagedFoodCandidate(
                                        it.first as String,
                                        (it.second as Number).toFloat()
                                )
                            }
                            onOCRResult(foundPackagedItems, result.text)
                        }
                    }
                }
            }
        }.addOnFailureListener {
            if (performOCR) onOCRResult(emptyList(), "")
            if (performNutritionFacts) onNutritionFactsDetection(null, "")
        }
    }


    /**
     * Passes only the raw recognised text to the callback, or an empty string on failure; no
     * matching or parsing happens.
     */
    fun recognizeTextBitmap(bitmap: Bitmap, callback: AdvisorSearchTask) {
        val image = InputImage.fromBitmap(bitmap, 0)
        modelHolder.textRecognizer!!.process(image).addOnSuccessListener { visionText ->
            callback.invoke(visionText.text)
        }.addOnFailureListener {
            callback.invoke("")
        }
    }

    /**
     * Draws the bitmap into the detector input and runs the detector, then keeps candidates at or
     * above the SDK's minimum confidence and maps their boxes back. It passes the area selector's
     * pick to function on the calling thread. Null transforms fall back to the default
     * camera-frame matrices.
     */
    fun detectCropped(bitmap: Bitmap, frameToCropTransform: Matrix?, cropToFrameTransform: Matrix?, function: (List<ObjectDetectionCandidate>) -> Unit) {
        // The shared 416x416 bitmap is overwritten on every call, so it is locked while drawn and
        // read.
        val recognized = synchronized(croppedODBitmap) {
            val canvas = Canvas(croppedODBitmap.value)
            canvas.drawBitmap(bitmap, frameToCropTransform ?: croppedImageMatrix.value, null)

            val processor = modelHolder.objectDetectionProcessor!!
            val roiCroppedBitmap = croppedODBitmap.value
            TFLiteRecognizer.recognize(processor, roiCroppedBitmap)
        }
        // mapRect rewrites each candidate's box in place, so boxes leave this method in
        // source-image pixels.
        val detectedObjects1 = recognized.filter { detectedObject: ObjectDetectionCandidate ->
            detectedObject.confidence >= JalbevanSDK.minimumConfidence()
        }.onEach {
            if (cropToFrameTransform != null) {
                cropToFrameTransform.mapRect(it.boundingBox)
            } else {
                inverseMatrix.value.mapRect(it.boundingBox)
            }
        }

        // A null selector passes the filtered list through unchanged.
        val detectedObjects2 = areaSelector?.selectLargest(detectedObjects1) ?: detectedObjects1
        function(detectedObjects2)
    }

    /**
     * Drops one reference on the frame, and the call that brings the count to zero recycles the
     * bitmap and closes the image. For example, with three pending the first two calls do nothing
     * and the third frees both.
     */
    private fun releaseFrame(image: ImageProxy, bitmap: Bitmap) {
        if (pendingCount.decrementAndGet() == 0) {
            bitmap.recycle()
            image.close()
        }
    }

    fun updateStatus(status: JalbevanStatus) {
        // Only IS_READY_FOR_DETECTION opens the gate; every other mode closes it.
        isReady.set(status.mode == JalbevanMode.IS_READY_FOR_DETECTION)
    }

    /**
     * Each init or select method swaps in a new model holder and returns its listMissingModels
     * result.
     */
    fun initJalbevanModelLoader(context: Context, id: Int): List<String> {
        modelHolder = JalbevanModelLoader(labelManager, fileManager)
        return modelHolder.listMissingModels(context, id)
    }

    fun initFallbackModelHolder(context: Context) {
        // The fallback holder sets up only the barcode scanner and text recognizer, and its empty
        // list is discarded.
        FallbackModelHolder(labelManager, fileManager).also { modelHolder = it }.listMissingModels(context, 0)
    }

    fun selectModelHolder(context: Context, id: Int, assetFiles: ArrayList<String>): List<String> {
        // The suffix of the first asset name picks the loader, so assetFiles must hold at least
        // one entry; a name ending in neither suffix gets ModelFileInitializer2.
        return when {
            assetFiles[0].endsWith("passiosecure2") -> FoodModelLoader(labelManager, fileManager).also { modelHolder = it }.listMissingModels(context, id)
            assetFiles[0].endsWith("passiosecure") -> FoodModelInitializer(labelManager, fileManager).also { modelHolder = it }.listMissingModels(context, id)
            else -> ModelFileInitializer2(labelManager, fileManager).also { modelHolder = it }.listMissingModels(context, id)
        }
    }

    fun initModelFileInitializer(context: Context, index: Int): List<String> {
        return ModelFileInitializer(labelManager, fileManager).also { modelHolder = it }.listMissingModels(context, index)
    }

    fun initModelLoader(context: Context, id: Int): List<String> {
        // modelHolder is assigned before listMissingModels runs, so if that call throws, the new
        // loader stays in place and the caller gets an empty list.
        return try {
            ModelLoader(labelManager, fileManager).also { modelHolder = it }.listMissingModels(context, id)
        } catch (e: Exception) {
            emptyList()
        }
    }

    // Implement from JalbevanCameraListener
    override fun onFrameSize(width: Int, height: Int, efps: Int, cfps: Int, rotation: Int) {
        // This width and height become the only frame size analyzeImage accepts.
        frameWidth = width
        frameHeight = height
        this.rotation = rotation
        // Rebuilds the classifier transform for the new size and rotation.
        frameToClassTransform = ImageUtils.createTransformMatrix(frameWidth, frameHeight, 260, 260, rotation, false)
    }

    /**
     * Handles one camera frame: after the gates it converts YUV to an ARGB bitmap, starts each
     * enabled branch, counts each in pendingCount and drops its own reference at the end.
     */
    override fun analyzeImage(imageProxy: ImageProxy) {
        if (isReady.get().not()) {
            imageProxy.close()
            return
        }
        val pending = pendingCount.get()
        // Only one frame is processed at a time; any frame that arrives while earlier work is
        // pending is closed unread.
        if (pending != 0) {
            imageProxy.close()
            return
        }

        // This check also drops frames that arrive before the first onFrameSize, since frameWidth
        // starts at 0, which keeps frameToClassTransform initialised for the classification
        // branch.
        if (imageProxy.width != frameWidth || imageProxy.height != frameHeight) {
            imageProxy.close()
            return
        }

        // Listeners and flags are snapshotted so the whole frame runs with one configuration.
        val objectDetectionListener = objectDetectionListener.get()
        val classificationListener = classificationListener.get()
        val foodDetectionListener = foodRecognitionListener.get()

        val detectVisual = detectVisualFlag.get()
        val detectBarcodes = detectBarcodesFlag.get()
        val detectPackaged = detectPackagedFlag.get()
        val nutritionFactsListener = nutritionFactsListener.get()
        val detectNutrition = nutritionFactsListener != null

        // Starts at 1 for the analyzer's own reference, released at the end of the method, so
        // callbacks that finish early cannot bring the count to zero while branches are still
        // being started. With visual detection and barcodes enabled it climbs to 3, and whichever
        // release comes last frees the frame.
        pendingCount.set(1)

        rgbBytes_ = IntArray(imageProxy.width * imageProxy.height)
        val planes = imageProxy.planes
        // Reads the Y, U and V planes into yuvBytes and converts them, using the plane strides,
        // into rgbBytes_, which becomes the frame bitmap.
        ImageUtils.readPlanes(planes, yuvBytes)
        val yRowStride = planes[0].rowStride
        val uvRowStride = planes[1].rowStride
        val uvPixelStride = planes[1].pixelStride
        ImageUtils.convertYuv420ToArgb8888(yuvBytes[0]!!, yuvBytes[1]!!, yuvBytes[2]!!, imageProxy.width, imageProxy.height, yRowStride, uvRowStride, uvPixelStride, rgbBytes_!!)
        val bitmap = Bitmap.createBitmap(rgbBytes_!!, imageProxy.width, imageProxy.height, Bitmap.Config.ARGB_8888)

        val asyncCount = (if (detectVisual) 1 else 0) + (if (detectBarcodes) 1 else 0) + (if (detectPackaged) 1 else 0)
        // A deliverer exists only when a food listener is set; it gets the bitmap rotated by the
        // sensor rotation (0 when unknown) and the listener reference itself rather than the
        // snapshot.
        val deliverer = when (foodDetectionListener) {
            null -> null
            else -> ResultDeliverer(
                    ImageRotator.rotate(
                            bitmap,
                            cameraProxy.getSensorRotation()?.toFloat() ?: 0f
                    ), asyncCount, mainExecutor, foodRecognitionListener
            )
        }

        if (detectVisual) {
            if (modelHolder.objectDetectionProcessor == null || modelHolder.classificationProcessor == null) {
                // With the safe call, the argument marked with the not-null assertion is evaluated
                // only when deliverer exists, which is exactly when the food listener is non-null.
                deliverer?.setDetectedCandidates(emptyList(), foodDetectionListener!!)
            } else {
                pendingCount.incrementAndGet()
                // Boxes are normalised by the frame size, and the classifier callback releases the
                // frame before building candidates.
                detectCropped(bitmap, null, null, DetectionCropClassifier({ items: List<CombinedCandidate> ->
                    releaseFrame(imageProxy, bitmap)
                    val candidates = items.mapNotNull { candidate ->
                        val boundingBox = RectF(candidate.boundingBox.left / frameWidth, candidate.boundingBox.top / frameHeight, candidate.boundingBox.right / frameWidth, candidate.boundingBox.bottom / frameHeight)
                        val odItem = ObjectDetectionCandidate(candidate.odCandidate.jalbevanID, candidate.odCandidate.confidence, boundingBox)
                        val pair = labelManager.getPair(candidate.votedCandidate.jalbevanID)
                        pair?.let { pair ->
                            val combinedCandidate = CombinedCandidate(pair.first, pair.second, candidate.votedCandidate, odItem, candidate.hnnCandidate, candidate.knnCandidate, candidate.croppedImage, candidate.alternatives)
                            combinedCandidate
                        }
                    }

                    deliverer?.setDetectedCandidates(candidates, foodDetectionListener!!)
                }, this@FrameAnalyzer, bitmap, null, true))
            }
        }

        if (objectDetectionListener != null) {
            if (modelHolder.objectDetectionProcessor != null) {
                pendingCount.incrementAndGet()
                // A separate detection run for the object listener; results are posted to
                // whichever listener is set when the main executor runs them.
                detectCropped(bitmap, null, null) { items ->
                    releaseFrame(imageProxy, bitmap)
                    val candidates = items.mapNotNull { candidate ->
                        val boundingBox = RectF(candidate.boundingBox.left / frameWidth, candidate.boundingBox.top / frameHeight, candidate.boundingBox.right / frameWidth, candidate.boundingBox.bottom / frameHeight)
                        ObjectDetectionCandidate(candidate.jalbevanID, candidate.confidence, boundingBox)
                    }
                    mainExecutor.execute {
                        this.objectDetectionListener.get()?.onObjectDetectionResult(candidates)
                    }
                }
            }
        }

        // Classification runs synchronously on this thread, so its reference is taken and released
        // before the next branch starts; the classifier output is not passed on, only a
        // notification with no arguments.
        if (classificationListener != null && modelHolder.classificationProcessor != null) {
            pendingCount.incrementAndGet()

            fun result(classifications: List<ClassificationCandidate>) {
                releaseFrame(imageProxy, bitmap)
                mainExecutor.execute {
                    this.classificationListener.get()?.onClassificationResult()
                }
            }
            val croppedCanvas = Canvas(classificationBitmap)
            croppedCanvas.drawBitmap(bitmap, frameToClassTransform, null)
            result(TFLiteRecognizer.recognize(modelHolder.classificationProcessor!!, classificationBitmap))
        }

        if (detectBarcodes) {
            val barcodeScanner = modelHolder.sdkSettings
            if (barcodeScanner == null) {
                deliverer?.setBarcodeCandidates(emptyList(), foodDetectionListener!!)
            } else {
                fun result(barcodes: List<BarcodeData>) {
                    val candidates = barcodes
                        .filter { it.boundingBox != null }
                        .map {
                             BarcodeCandidate(
                                     it.value, RectF(
                                     (it.boundingBox!!.left / frameWidth.toFloat()),
                                     (it.boundingBox!!.top / frameHeight.toFloat()),
                                     (it.boundingBox!!.right / frameWidth.toFloat()),
                                     (it.boundingBox!!.bottom / frameHeight.toFloat())
                             ))
                         }
                    deliverer?.setBarcodeCandidates(candidates, foodDetectionListener!!)
                    releaseFrame(imageProxy, bitmap)
                }
                // Counted before processImage because its callbacks call result, which releases
                // the frame; any exception, not only IllegalStateException, reports an empty list
                // and releases.
                pendingCount.incrementAndGet()
                try {
                    // Scans the camera image directly with its rotation instead of the converted
                    // bitmap.
                    barcodeScanner.processImage(InputImage.fromMediaImage(imageProxy.image!!, imageProxy.imageInfo.rotationDegrees), { result(it) }, { result(emptyList()) })
                } catch (e: Exception) {
                    Log.e(JalbevanSDK2::class.java.simpleName, "" + e.message)
                    result(emptyList())
                }
            }
        }

        val textRecognizer = modelHolder.textRecognizer
        // Packaged OCR runs only when requested and a matcher exists; without a matcher the
        // deliverer gets an empty list at once and no reference is taken.
        val performOCR = detectPackaged && modelHolder.knnMatcher.let {
            when (it) {
                null -> {
                    deliverer?.setPackagedCandidates(emptyList(), foodDetectionListener!!)
                    false
                }
                else -> {
                    pendingCount.incrementAndGet()
                    true
                }
            }
        }
        // Nutrition parsing needs a text recognizer; without one a null result is posted, but only
        // if the listener has not changed since the frame began.
        val performNutritionLabel = detectNutrition && textRecognizer.let {
            when (it) {
                null -> {
                    if (nutritionFactsListener == this.nutritionFactsListener.get()) {
                        mainExecutor.execute {
                            nutritionFactsListener?.onRecognitionResult(null, "")
                        }
                    }
                    false
                }
                else -> {
                    pendingCount.incrementAndGet()
                    true
                }
            }
        }

        // Each text callback delivers its result and then releases the reference taken for it
        // above.
        fun packagedResult(jalbevanID: List<PackagedFoodCandidate>, text: String) {
            val deliverer1 = deliverer
            if (detectPackaged && deliverer1 != null) {
                deliverer1.setPackagedCandidates(jalbevanID, foodDetectionListener!!)
            }
            releaseFrame(imageProxy, bitmap)
        }

        fun nutritionFactsResult(result: JalbevanNutritionFacts?, text: String) {
            if (nutritionFactsListener == this.nutritionFactsListener.get()) {
                mainExecutor.execute {
                    nutritionFactsListener?.onRecognitionResult(result, text)
                }
            }
            releaseFrame(imageProxy, bitmap)
        }
        try {
            val planes1 = imageProxy.planes
            // Rewinding resets each plane buffer to position zero before the same image is handed
            // to the text recognizer.
            planes1.forEach { it.buffer.rewind() }
            val image1 = InputImage.fromMediaImage(imageProxy.image!!, imageProxy.imageInfo.rotationDegrees)
            // recognizeText returns at once when neither flag is set, and in that case no
            // reference was taken for it.
            recognizeText(image1, performOCR, { jalbevanID: List<PackagedFoodCandidate>, text ->
                packagedResult(jalbevanID, text)
            }, performNutritionLabel, { result: JalbevanNutritionFacts?, text: String ->
                nutritionFactsResult(result, text)
            })
        } catch (e: IllegalStateException) {
            // A synchronous failure still releases the references taken for OCR and nutrition by
            // reporting empty results.
            Log.e(JalbevanSDK2::class.java.simpleName, "" + e.message)
            if (performOCR) packagedResult(emptyList(), "")
            if (performNutritionLabel) nutritionFactsResult(null, "")
        }

        // Drops the analyzer's own reference from pendingCount.set(1); if every branch has already
        // finished, the frame is freed here.
        if (pendingCount.decrementAndGet() == 0) {
            bitmap.recycle()
            imageProxy.close()
        }
    }

    /**
     * Affects frames from the next one on, since analyzeImage compares against the listener it
     * read at frame start.
     */
    fun setNutritionFactsListener(listener: NutritionFactsRecognitionListener?) {
        nutritionFactsListener.set(listener)
    }

    /**
     * These settings apply to frames that start afterwards; a frame already in flight keeps its
     * snapshot.
     */
    fun configureDetection(foodRecognitionListener: FoodRecognitionListener, detectVisual: Boolean, detectBarcodes: Boolean, detectPackaged: Boolean) {
        this.foodRecognitionListener.set(foodRecognitionListener)
        this.detectVisualFlag.set(detectVisual)
        this.detectBarcodesFlag.set(detectBarcodes)
        this.detectPackagedFlag.set(detectPackaged)
    }

    /**
     * Clears the food listener and all three flags, leaving the nutrition listener as it is.
     */
    fun clearDetection() {
        this.foodRecognitionListener.set(null)
        this.detectVisualFlag.set(false)
        this.detectBarcodesFlag.set(false)
        this.detectPackagedFlag.set(false)
    }
}
