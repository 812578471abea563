/*
 * Builds the runtime processor for one model file type: two detector types, two classifier types
 * and one OCR matcher. isModelConfigured checks fileType against each known type instance in turn.
 * For the matching type it finds the cached file through SdkFileManager and the shared
 * fileManager, builds the processor and loads the encrypted file into it. It then stores the
 * processor through the inherited setters or the knnMatcher field. expectedVersion affects only
 * the file name written to the logs, not which file is loaded. Both detector types go through
 * setObjectDetectionProcessor, and both classifier types go through setClassificationProcessor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher
import android.content.Context
import android.util.Size

/**
 * Loads one cached model file per known file type into the matching processor.
 */
internal class ModelFileInitializer(
    labelManager: JalbevanMetadataStore,
    fileManager: NutritionFileManager
) : BaseModelManager(labelManager, fileManager) {
    /**
     * Passed as the last argument to KeyFormatter.formatKey in every branch, so it only shapes the
     * log-only file names.
     */
    override val modelName: String
        get() = "passiosecure"

    /**
     * Returns false when the cached file is missing and true once it is loaded. A type not handled
     * here throws.
     */
    override fun isModelConfigured(context: Context, fileType: ModelFileType, expectedVersion: Int): Boolean {
        // Each branch compares fileType with == against one type instance and returns from inside
        // the branch, so exactly one branch runs per call.
        if (fileType == SsdHnnModel.instance) {
            // This name is used only in log messages. The file itself is found by fileType.
            val fileName = KeyFormatter.formatKey(
                "jalbevan_FoodNet_SSD_HNN",
                '.',
                expectedVersion,
                '.',
                modelName
            )
            SdkLogger.debug(this::class.java.simpleName, "Initializing $fileName")
            // A null result from findCachedFile logs and returns false before any processor is
            // built, so no setter is called and whatever processor was stored before stays in
            // place.
            val objectDetectionFile = SdkFileManager.findCachedFile(
                fileManager = fileManager,
                context = context,
                fileType = SsdHnnModel.instance
            ) ?: run {
                LogHelper.logMessage(this::class.java.simpleName, fileName, " file doesn't exist")
                return false
            }
            // The SSD input size is fixed at 360x360 and does not depend on expectedVersion.
            val ssdModelInputWidth = 360
            val ssdModelInputHeight = 360
            setObjectDetectionProcessor(
                ObjectDetectionProcessor(Size(ssdModelInputWidth, ssdModelInputHeight)).apply {
                    // Because the load runs inside apply, the setter only ever receives an
                    // instance whose load call has already run.
                    loadEncryptedModelFile(objectDetectionFile)
                }
            )
            return true
        } else if (fileType == FoodNetHnnModel.instance) {
            val fileName = KeyFormatter.formatKey(
                "jalbevan_FoodNet_HNN",
                '.',
                expectedVersion,
                '.',
                modelName,
            )
            SdkLogger.debug(this::class.java.simpleName, "Initializing $fileName")
            val classificationFile = SdkFileManager.findCachedFile(
                fileManager = fileManager,
                context = context,
                fileType = FoodNetHnnModel.instance
            ) ?: run {
                LogHelper.logMessage(this::class.java.simpleName, fileName, " file doesn't exist")
                return false
            }
            // HNN classifier with 260x260 input. Its labels come from the metadata store's
            // JalbevanIDs.
            val recognizer = FoodClassifier(
                isHnn = true,
                inputSize = Size(260, 260),
                jalbevanIDList = labelManager.getJalbevanIDs()
            ).apply {
                loadEncryptedModelFile(classificationFile)
            }
            // Both classifier branches store their recognizer here, through the same setter.
            setClassificationProcessor(recognizer)
            return true
        } else if (fileType == FoodNetHnnEnV2Model.instance) {
            val fileName = KeyFormatter.formatKey(
                "jalbevan_FoodNet_HNN_ENv2",
                '.',
                expectedVersion,
                '.',
                modelName,
            )
            SdkLogger.debug(this::class.java.simpleName, "Initializing $fileName")
            val classificationFile = SdkFileManager.findCachedFile(
                fileManager = fileManager,
                context = context,
                fileType = FoodNetHnnEnV2Model.instance
            ) ?: run {
                LogHelper.logMessage(this::class.java.simpleName, fileName, " file doesn't exist")
                return false
            }
            // Same setup as the FoodNet HNN branch, but with isHnn false.
            val recognizer = FoodClassifier(
                isHnn = false,
                inputSize = Size(260, 260),
                jalbevanIDList = labelManager.getJalbevanIDs()
            ).apply {
                loadEncryptedModelFile(classificationFile)
            }
            setClassificationProcessor(recognizer)
            return true
        } else if (fileType == OcrVectorizeModel.instance) {
            val fileName = KeyFormatter.formatKey(
                "jalbevan_ocr_vectorize",
                '.',
                expectedVersion,
                '.',
                modelName
            )
            SdkLogger.debug(this::class.java.simpleName, "Initializing $fileName")
            val classificationFile = SdkFileManager.findCachedFile(
                fileManager = fileManager,
                context = context,
                fileType = OcrVectorizeModel.instance
            ) ?: run {
                LogHelper.logMessage(this::class.java.simpleName, fileName, " file doesn't exist")
                return false
            }
            // The matcher is built straight from the file and stored in the inherited knnMatcher
            // field before its isInitialized flag is checked.
            knnMatcher = KNNMatcher(classificationFile)
            // A matcher that failed to initialise is dropped, leaving knnMatcher null.
            if (!knnMatcher!!.isInitialized) {
                knnMatcher = null
                return false
            } else {
                context.resources.displayMetrics.heightPixels
            }
            // Returns true only when the matcher was initialised.
            return true

        } else if (fileType == YoloModel.instance) {
            val fileName = KeyFormatter.formatKey(
                "jalbevan_FoodNet_Yolo",
                '.',
                expectedVersion,
                '.',
                modelName,
            )
            SdkLogger.debug(this::class.java.simpleName, "Initializing $fileName")
            val objectDetectionFile = SdkFileManager.findCachedFile(
                fileManager = fileManager,
                context = context,
                fileType = YoloModel.instance
            )
            if (objectDetectionFile == null) {
                LogHelper.logMessage(this::class.java.simpleName, fileName, " file doesn't exist")
                return false
            }
            // The YOLO detector takes 320x320 input, against 360x360 for the SSD detector.
            Size(320, 320).run {
                // Size(320, 320) is the receiver of run, so this inside the block is the size
                // given to YoloFoodDetector.
                setObjectDetectionProcessor(YoloFoodDetector(this).apply {
                    loadEncryptedModelFile(objectDetectionFile)
                })
            }
            return true
        }
        // Reached only when fileType matched none of the five known types. The exception message
        // carries the type's name.
        throw IllegalArgumentException("No known file type: ${fileType.name}")
    }
}
