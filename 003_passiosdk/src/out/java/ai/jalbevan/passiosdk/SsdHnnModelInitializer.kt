/*
 * Loads encrypted on-device models for the SDK's model types and stores each in a field inherited
 * from AbstractModelManager: detectors go to objectDetector, classifiers to classifier and the OCR
 * vectorizer to knnMatcher. Each branch builds an asset name from the model version, wraps
 * construction in loadAssetOrNull and logs the outcome. It then reports success by testing the
 * field it just assigned. The file-type labels come from labelManager, and the key returned by
 * getModelKey matches the extension shared by every asset name.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher
import android.content.Context
import android.util.Size

internal class SsdHnnModelInitializer(
    labelManager: MetadataCache, fileManager: RequiredFilesProvider
) : AbstractModelManager(labelManager, fileManager) {
    /**
     * Loads the model for fileType into its field and reports whether that field ended up
     * non-null. The asset name is "<base>.<modelVersion>.passiosecure", so version 3 of SSD gives
     * "jalbevan_FoodNet_SSD_HNN.3.passiosecure". An unlisted type throws IllegalArgumentException.
     */
    override fun isModelConfigured(
        context: Context, fileType: TreeNode, modelVersion: Int
    ): Boolean {
        when (fileType) {
            // The SSD detector takes 360x360 input and writes objectDetector, the same field the
            // Yolo branch writes, so whichever of the two loads last is the one kept.
            FoodNetSsdHnnModel -> {
                val modelFile = "jalbevan_FoodNet_SSD_HNN.$modelVersion.passiosecure"
                PasLog.info(this::class.java.simpleName, "Initializing $modelFile")
                val inputSize = Size(360, 360)
                // The assignment always replaces any earlier detector, even when the result is
                // null, so a failed load leaves no stale model behind.
                objectDetector = loadAssetOrNull(modelFile) {
                    ObjectDetector(inputSize).apply {
                        loadEncryptedAssetModel(context, modelFile)
                    }
                }
                // Success is judged by reading the field back after assignment rather than by a
                // return value from loading.
                if (objectDetector != null) PasLog.info(
                    this::class.java.simpleName, "$modelFile init success"
                )
                else LogHelper.logMessage(
                    this::class.java.simpleName,
                    "this::class.java.simpleName",
                    modelFile,
                    " init failed",
                    this::class.java.simpleName
                )
                return objectDetector != null
            }

            // Both HNN classifier branches write classifier, so loading one replaces the other;
            // this one asks FoodClassifier to add a softmax, while the ENv2 branch passes false.
            FoodNetHnnModel -> {
                val modelFile = "jalbevan_FoodNet_HNN.$modelVersion.passiosecure"
                PasLog.info(this::class.java.simpleName, "Initializing $modelFile")

                // The classifier receives the label list from labelManager when it is constructed,
                // so labels must be available before this type is requested.
                val labelNames = labelManager.getJalbevanIDs()
                val inputImageSize = Size(260, 260)
                val bAddSoftmax = true
                classifier = loadAssetOrNull(modelFile) {
                    FoodClassifier(
                        bAddSoftmax, inputImageSize, labelNames
                    ).apply {
                        loadEncryptedAssetModel(context, modelFile)
                    }
                }
                if (classifier != null) PasLog.info(
                    this::class.java.simpleName, "$modelFile init success"
                )
                else LogHelper.logMessage(
                    this::class.java.simpleName,
                    "this::class.java.simpleName",
                    modelFile,
                    " init failed",
                    this::class.java.simpleName
                )
                return classifier != null
            }

            // No asset is loaded and no field changes here; the type always reports itself as
            // configured.
            NutritionHnnModule -> {
                return true
            }

            OcrVectorizeModule -> {
                val modelFile = "jalbevan_ocr_vectorize.$modelVersion.passiosecure"
                PasLog.info(this::class.java.simpleName, "Initializing $modelFile")

                // KNNMatcher loads its own asset in its constructor instead of through
                // loadEncryptedAssetModel, so construction can succeed while the matcher is still
                // unusable, which the isInitialized test below catches.
                knnMatcher = loadAssetOrNull(modelFile) {
                    KNNMatcher(context, modelFile)
                }

                if (knnMatcher != null) {
                    val displayMetrics = context.resources.displayMetrics
                    val height = displayMetrics.heightPixels
                    // A matcher that was built but not initialized is discarded, so callers that
                    // test knnMatcher for null never see a half-loaded one, and this branch
                    // returns false.
                    if (!knnMatcher!!.isInitialized) {
                        knnMatcher = null
                    } else {
                        PasLog.info(this::class.java.simpleName, "$modelFile init success")
                    }
                    return knnMatcher != null
                } else {
                    LogHelper.logMessage(
                        this::class.java.simpleName,
                        "this::class.java.simpleName",
                        modelFile,
                        " init failed",
                        this::class.java.simpleName
                    )
                    return false
                }
            }

            // Same 260x260 input and label list as the plain HNN branch, but with bAddSoftmax set
            // to false.
            FoodNetHnnEnV2Model -> {
                val modelFile = "jalbevan_FoodNet_HNN_ENv2.$modelVersion.passiosecure"
                PasLog.info(this::class.java.simpleName, "Initializing $modelFile")

                val labelNames = labelManager.getJalbevanIDs()

                val inputImageSize = Size(260, 260)
                val bAddSoftmax = false
                classifier = loadAssetOrNull(modelFile) {
                    FoodClassifier(
                        bAddSoftmax, inputImageSize, labelNames
                    ).apply {
                        loadEncryptedAssetModel(context, modelFile)
                    }
                }
                if (classifier != null) PasLog.info(
                    this::class.java.simpleName, "$modelFile init success"
                )
                else LogHelper.logMessage(
                    this::class.java.simpleName,
                    "this::class.java.simpleName",
                    modelFile,
                    " init failed",
                    this::class.java.simpleName
                )
                return classifier != null
            }

            // The Yolo detector uses 320x320 input and is stored as objectDetector, replacing any
            // SSD detector loaded earlier.
            FoodNetYoloModule -> {
                val modelFile = "jalbevan_FoodNet_Yolo.$modelVersion.passiosecure"
                PasLog.info(this::class.java.simpleName, "Initializing $modelFile")
                val imageSize = Size(320, 320)
                objectDetector = loadAssetOrNull(modelFile) {
                    JalbevanDetector2(imageSize).apply {
                        loadEncryptedAssetModel(context, modelFile)
                    }
                }
                if (objectDetector != null) PasLog.info(
                    this::class.java.simpleName, "$modelFile init success"
                )
                else LogHelper.logMessage(
                    this::class.java.simpleName,
                    "this::class.java.simpleName",
                    modelFile,
                    " init failed",
                    this::class.java.simpleName
                )
                return objectDetector != null
            }

            else -> throw IllegalArgumentException("No known file type: ${fileType.name}")
        }
    }

    /**
     * The key equals the extension of every asset name built above; for example, version 3 of the
     * Yolo model is "jalbevan_FoodNet_Yolo.3.passiosecure".
     */
    override fun getModelKey(): String {
        return "passiosecure"
    }
}
