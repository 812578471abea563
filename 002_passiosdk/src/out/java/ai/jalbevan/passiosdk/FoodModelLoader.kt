/*
 * Loads the model files the SDK needs, one model file type at a time. isModelConfigured builds a
 * versioned asset key, has loadAsset build the matching recognizer or KNN matcher, and stores the
 * result in the base manager's object-detection, classification or KNN slot. It then reports
 * success by reading the same slot back, so each setter must run before its null check. The SSD
 * and YOLO branches share one detection setter, and both food-classifier branches share one
 * classification setter. A file type the method does not know raises an exception.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher

import android.content.Context
import android.util.Size

internal class FoodModelLoader(labelManager: JalbevanMetadataStore, fileManager: NutritionFileManager) :
    BaseModelManager(labelManager, fileManager) {

    /**
     * Returns true only when the loader for fileType left a non-null processor in its slot. The
     * nutrition type is the exception: it returns true without loading anything.
     */
    override fun isModelConfigured(context: Context, fileType: ModelFileType, version: Int): Boolean {
        if (fileType == SsdHnnFloat16Model.instance) {
            // The key is joined from the base name, a '.', the version, another '.' and the suffix
            // that getModelName also returns, so every branch differs only in its base name.
            val key = KeyFormatter.formatKey("jalbevan_FoodNet_SSD_HNN", '.', version, '.', "passiosecure2")
            SdkLogger.println(FoodModelLoader::class.java.simpleName, "Initializing $key")
            // loadAsset gets the key and a factory lambda; the lambda builds a 360x360 SSD
            // detector and loads the zipped model stored under that same key.
            val jalbevanAssetCompressedSecure = loadAsset(key) {
                val recognizer: TFLiteRecognizer = ObjectDetectionProcessor(Size(360, 360))
                recognizer.loadZippedModel(context, key)
                recognizer
            }
            setObjectDetectionProcessor(jalbevanAssetCompressedSecure)
            return getObjectDetectionProcessor() != null
        }
        if (fileType == FoodNetHnnFloat16Model.instance) {
            val key = KeyFormatter
                .formatKey("jalbevan_FoodNet_HNN", '.', version, '.', "passiosecure2")
            SdkLogger.println(FoodModelLoader::class.java.simpleName, "Initializing $key")
            // The label IDs are read before the factory runs and handed to the classifier, so its
            // outputs line up with the label manager's IDs.
            val jalbevanIDs = getLabelManager().getJalbevanIDs()
            val jalbevanAssetCompressedSecure = loadAsset(key) {
                // Except for its base name, this branch differs from the ENv2 branch below only in
                // the first boolean passed to FoodClassifier; both use a 260x260 input.
                val recognizer: TFLiteRecognizer = FoodClassifier(true, Size(260, 260), jalbevanIDs)
                recognizer.loadZippedModel(context, key)
                recognizer
            }
            setClassificationProcessor(jalbevanAssetCompressedSecure)
            if (getClassificationProcessor() != null) {
                SdkLogger.println(
                    FoodModelLoader::class
                        .java.simpleName, "$key init success"
                )
            } else {
                // The failure is only logged; the method still returns false through the null
                // check below.
                LogHelper.logMessage(
                    FoodModelLoader::class
                        .java.simpleName, "JalbevanAssetCompressedSec\u2026er::class.java.simpleName",
                    key, " init failed",
                    FoodModelLoader::class.java.simpleName
                )
            }
            return getClassificationProcessor() != null
        }
        if (fileType == FoodNetHnnEnV2Model.instance) {
            val key = KeyFormatter.formatKey("jalbevan_FoodNet_HNN_ENv2", '.', version, '.', "passiosecure2")
            SdkLogger.println(FoodModelLoader::class.java.simpleName, "Initializing $key")
            val jalbevanIDs = getLabelManager().getJalbevanIDs()
            val jalbevanAssetCompressedSecure = loadAsset(key) {
                val recognizer: TFLiteRecognizer = FoodClassifier(false, Size(260, 260), jalbevanIDs)
                recognizer.loadZippedModel(context, key)
                recognizer
            }
            // This writes the same classification slot as the HNN branch above, so whichever of
            // the two is configured last is the one held.
            setClassificationProcessor(jalbevanAssetCompressedSecure)
            if (getClassificationProcessor() != null) {
                SdkLogger.println(
                    FoodModelLoader::class
                        .java.simpleName, "$key init success"
                )
            } else {
                LogHelper.logMessage(
                    FoodModelLoader::class
                        .java.simpleName, "JalbevanAssetCompressedSec\u2026er::class.java.simpleName",
                    key, " init failed",
                    FoodModelLoader::class.java.simpleName
                )
            }
            return getClassificationProcessor() != null
        }
        // Nothing is loaded for the nutrition model, and this type always reports as configured.
        if (fileType == NutritionHnnModel.instance) {
            return true
        }
        if (fileType == OcrVectorizeModel.instance) {
            val key = KeyFormatter.formatKey("jalbevan_ocr_vectorize", '.', version, '.', "passiosecure2")
            SdkLogger.println(FoodModelLoader::class.java.simpleName, "Initializing $key")
            val jalbevanAssetCompressedSecure = loadAsset(key) {
                KNNMatcher(context, key)
            }
            setKnnMatcher(jalbevanAssetCompressedSecure)
            // The null check has to come first, because the line after it uses !! on the same
            // getter.
            if (getKnnMatcher() == null) {
                LogHelper.logMessage(
                    FoodModelLoader::class
                        .java.simpleName, "JalbevanAssetCompressedSec\u2026er::class.java.simpleName",
                    key, " init failed",
                    FoodModelLoader::class.java.simpleName
                )
                return false
            }
            val heightPixels = context.getResources().getDisplayMetrics().heightPixels
            val kNNMatcher = getKnnMatcher()!!
            // A matcher that was built but reports itself uninitialized is cleared from the slot,
            // so no half-ready matcher stays behind, and false is returned.
            if (!kNNMatcher.isInitialized()) {
                setKnnMatcher(null)
                return false
            }
            SdkLogger.println(
                FoodModelLoader::class
                    .java.simpleName, "$key init success"
            )
            return true
        }
        if (fileType == YoloModel.instance) {
            val key = KeyFormatter.formatKey("jalbevan_FoodNet_Yolo", '.', version, '.', "passiosecure2")
            val name: String = this::class.java.simpleName
            SdkLogger.println(name, "Initializing $key")
            val jalbevanAssetCompressedSecure = loadAsset(key) {
                // The YOLO detector uses a 320x320 input and writes to the same slot as the SSD
                // detector.
                val recognizer: TFLiteRecognizer = YoloFoodDetector(Size(320, 320))
                recognizer.loadZippedModel(context, key)
                recognizer
            }
            setObjectDetectionProcessor(jalbevanAssetCompressedSecure)
            return getObjectDetectionProcessor() != null
        }
        // Reached for any file type that matches none of the branches above.
        throw IllegalArgumentException("No known file type: ${fileType.name}")
    }

    /**
     * This suffix is also hard-coded as the last part of every key built in isModelConfigured.
     */
    override fun getModelName(): String {
        return "passiosecure2"
    }

}
