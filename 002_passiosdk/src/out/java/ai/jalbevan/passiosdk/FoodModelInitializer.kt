/*
 * Loads the encrypted asset model for a requested file type and stores it in the manager fields
 * inherited from BaseModelManager. Each branch builds its key from a fixed name plus the version
 * and creates the processor through createProcessor. It then logs the outcome and returns whether
 * the field is non-null. The two HNN classifier types share classificationProcessor in the same
 * way the detectors share objectDetectionProcessor, and the OCR type fills knnMatcher. The
 * nutrition type loads nothing, and an unknown type throws IllegalArgumentException.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher
import android.content.Context
import android.util.Size

class FoodModelInitializer(labelManager: JalbevanMetadataStore, fileManager: NutritionFileManager) :
    BaseModelManager(labelManager, fileManager) {

    /**
     * Matches the suffix of every key built below.
     */
    override fun getModelName(): String = "passiosecure"

    /**
     * Loads the model for the given file type and reports whether it is ready.
     */
    override fun isModelConfigured(
        context: Context,
        fileType: ModelFileType,
        version: Int
    ): Boolean {
        // Each key follows "<model>.<version>.passiosecure"; version 3 gives
        // "jalbevan_FoodNet_SSD_HNN.3.passiosecure". This branch and the YOLO one both assign
        // objectDetectionProcessor, so whichever is configured last replaces the other.
        if (fileType == SsdHnnModel.instance) {
            val key = "jalbevan_FoodNet_SSD_HNN.$version.passiosecure"
            SdkLogger.info(FoodModelInitializer::class.java.simpleName, "Initializing $key")

            // The SSD detector takes 360x360 input, YOLO takes 320x320 and both classifiers take
            // 260x260.
            val size = Size(360, 360)
            // A null from createProcessor leaves the field null, and the method then returns
            // false.
            objectDetectionProcessor = createProcessor(key) {
                val objectDetectionProcessor = ObjectDetectionProcessor(size)
                objectDetectionProcessor.loadEncryptedAssetModel(context, key)
                objectDetectionProcessor
            }
            if (objectDetectionProcessor != null) {
                SdkLogger.info(FoodModelInitializer::class.java.simpleName, "$key init success")
            } else {
                LogHelper.logMessage(
                    FoodModelInitializer::class.java.simpleName,
                    "this::class.java.simpleName", key, " init failed",
                    FoodModelInitializer::class.java.simpleName
                )
            }
            return objectDetectionProcessor != null
        }

        if (fileType == FoodNetHnnModel.instance) {
            val key = "jalbevan_FoodNet_HNN.$version.passiosecure"
            SdkLogger.info(FoodModelInitializer::class.java.simpleName, "Initializing $key")
            // The classifier is built with the store's ID list as read at this moment.
            val labels = labelManager.getJalbevanIDs()
            val size = Size(260, 260)
            classificationProcessor = createProcessor(key) {
                // Apart from the key, this true, against false in the ENv2 branch, is the only
                // difference between the two classifier branches.
                val foodClassifier = FoodClassifier(true, size, labels)
                foodClassifier.loadEncryptedAssetModel(context, key)
                foodClassifier
            }

            if (classificationProcessor != null) {
                SdkLogger.info(FoodModelInitializer::class.java.simpleName, "$key init success")
            } else {
                LogHelper.logMessage(
                    FoodModelInitializer::class.java.simpleName,
                    "this::class.java.simpleName", key, " init failed",
                    FoodModelInitializer::class.java.simpleName
                )
            }
            return classificationProcessor != null
        }

        if (fileType == NutritionHnnModel.instance) {
            // Nothing is loaded for this type, and it always reports as configured.
            return true
        }

        if (fileType == OcrVectorizeModel.instance) {
            val key = "jalbevan_ocr_vectorize.$version.passiosecure"
            SdkLogger.info(FoodModelInitializer::class.java.simpleName, "Initializing $key")
            knnMatcher = createProcessor(key) {
                KNNMatcher(context, key)
            }
            // A creation failure returns false before the initialization check.
            if (knnMatcher == null) {
                LogHelper.logMessage(
                    FoodModelInitializer::class.java.simpleName,
                    "this::class.java.simpleName", key, " init failed",
                    FoodModelInitializer::class.java.simpleName
                )
                return false
            }

            val heightPixels = context.resources.displayMetrics.heightPixels
            val matcher = knnMatcher!!
            // A matcher that was created but is not initialized is discarded. On return,
            // knnMatcher is non-null only if isInitialized() was true.
            if (!matcher.isInitialized()) {
                knnMatcher = null
            } else {
                SdkLogger.info(FoodModelInitializer::class.java.simpleName, "$key init success")
            }
            return knnMatcher != null
        }

        if (fileType == FoodNetHnnEnV2Model.instance) {
            val key = "jalbevan_FoodNet_HNN_ENv2.$version.passiosecure"
            SdkLogger.info(FoodModelInitializer::class.java.simpleName, "Initializing $key")
            val labels = labelManager.getJalbevanIDs()

            val size = Size(260, 260)
            classificationProcessor = createProcessor(key) {
                val foodClassifier = FoodClassifier(false, size, labels)
                foodClassifier.loadEncryptedAssetModel(context, key)
                foodClassifier
            }
            if (classificationProcessor != null) {
                SdkLogger.info(FoodModelInitializer::class.java.simpleName, "$key init success")
            } else {
                LogHelper.logMessage(
                    FoodModelInitializer::class.java.simpleName,
                    "this::class.java.simpleName", key, " init failed",
                    FoodModelInitializer::class.java.simpleName
                )
            }
            return classificationProcessor != null
        }

        if (fileType == YoloModel.instance) {
            val key = "jalbevan_FoodNet_Yolo.$version.passiosecure"
            SdkLogger.info(FoodModelInitializer::class.java.simpleName, "Initializing $key")
            val size = Size(320, 320)
            objectDetectionProcessor = createProcessor(key) {
                val yoloFoodDetector = YoloFoodDetector(size)
                yoloFoodDetector.loadEncryptedAssetModel(context, key)
                yoloFoodDetector
            }
            if (objectDetectionProcessor != null) {
                SdkLogger.info(FoodModelInitializer::class.java.simpleName, "$key init success")
            } else {
                LogHelper.logMessage(
                    FoodModelInitializer::class.java.simpleName,
                    "this::class.java.simpleName", key, " init failed",
                    FoodModelInitializer::class.java.simpleName
                )
            }
            return objectDetectionProcessor != null
        }

        // Reached only when fileType matches none of the instances above.
        throw IllegalArgumentException("No known file type: ${fileType.name}")
    }
}
