/*
 * Loads one of four model types from the app's assets into the processors held by
 * BaseModelManager. For each type it builds a key and logs it, lists the assets of that type, and
 * loads a model only when exactly one asset matches. SsdHnnModel and YoloModel both write
 * objectDetectionProcessor, so whichever is configured last replaces the other.
 * FoodNetHnnEnV2Model fills classificationProcessor and OcrVectorizeModel fills knnMatcher.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher
import android.content.Context
import android.util.Size

class ModelFileInitializer2(labelManager: JalbevanMetadataStore, fileManager: NutritionFileManager) :
    BaseModelManager(labelManager, fileManager) {

    /**
     * Passed to KeyFormatter as the last part of each model key.
     */
    override val modelName = "tflite"

    /**
     * Returns true only after the single matching asset has loaded. It returns false when no asset
     * or more than one asset matches. Any other file type throws IllegalArgumentException.
     */
    override fun isModelConfigured(context: Context, fileType: ModelFileType, version: Int): Boolean =
        if (fileType == ModelFileType.SsdHnnModel) {
            val alternatives = KeyFormatter.formatKey("jalbevan_FoodNet_SSD_HNN", '.', version, '.', modelName)
            SdkLogger.info(javaClass.simpleName, "Initializing $alternatives")

            // Only assets of the requested type are listed, so the count checks below apply to
            // that model alone.
            val assets = SdkFileManager.listAssetFiles(context, listOf(fileType))
            when {
                assets.isEmpty() -> {
                    SdkLogger.warn(javaClass.simpleName, "Couldn't find file $alternatives in assets")
                    false
                }

                // With several matches it refuses to choose one and reports failure rather than
                // loading an arbitrary file.
                assets.size > 1 -> {
                    LogHelper.logMessage(
                        javaClass.simpleName,
                        "this::class.java.simpleName",
                        "More than one alternative for ",
                        alternatives,
                        javaClass.simpleName,
                    )
                    false
                }

                else -> {
                    // The SSD detector is built with a 360x360 input size before its asset is
                    // loaded.
                    objectDetectionProcessor = ObjectDetectionProcessor(Size(360, 360)).apply {
                        loadAssetModel(
                            context,
                            assets[0],
                        )
                    }
                    true
                }
            }
        } else if (fileType == ModelFileType.FoodNetHnnEnV2Model) {
            val alternatives = KeyFormatter.formatKey("jalbevan_FoodNet_HNN_ENv2", '.', version, '.', modelName)
            SdkLogger.info(javaClass.simpleName, "Initializing $alternatives")
            val assets = SdkFileManager.listAssetFiles(context, listOf(fileType))
            when {
                assets.isEmpty() -> {
                    SdkLogger.warn(javaClass.simpleName, "Couldn't find file $alternatives in assets")
                    false
                }

                assets.size > 1 -> {
                    LogHelper.logMessage(
                        javaClass.simpleName,
                        "this::class.java.simpleName",
                        "More than one alternative for ",
                        alternatives,
                        javaClass.simpleName,
                    )
                    false
                }

                else -> {
                    // The labels from the metadata store are read before the classifier is built,
                    // and the classifier takes them as a constructor argument.
                    val jalbevanIDs = labelManager.jalbevanIDs
                    val inputSize = Size(260, 260)
                    // Unlike the other branches, the classifier goes through loadAsset with the
                    // formatted key and a builder lambda that loads the single asset.
                    classificationProcessor = loadAsset(alternatives) {
                        FoodClassifier(
                            false,
                            inputSize,
                            jalbevanIDs,
                        ).apply { loadAssetModel(context, assets[0]) }
                    }
                    true
                }
            }
        } else if (fileType == ModelFileType.OcrVectorizeModel) {
            val alternatives = KeyFormatter.formatKey("jalbevan_ocr_vectorize", '.', version, '.', modelName)
            SdkLogger.info(javaClass.simpleName, "Initializing $alternatives")

            val assets = SdkFileManager.listAssetFiles(context, listOf(fileType))
            when {
                assets.isEmpty() -> {
                    SdkLogger.warn(javaClass.simpleName, "Couldn't find file $alternatives in assets")
                    false
                }

                assets.size > 1 -> {
                    LogHelper.logMessage(
                        javaClass.simpleName,
                        "this::class.java.simpleName",
                        "More than one alternative for ",
                        alternatives,
                        javaClass.simpleName,
                    )
                    false
                }

                else -> {
                    // The OCR matcher is built straight from the one asset found.
                    knnMatcher = KNNMatcher(context, assets[0])

                    val screenHeight = context.resources.displayMetrics.heightPixels
                    true
                }
            }
        } else if (fileType == ModelFileType.YoloModel) {
            val alternatives = KeyFormatter.formatKey("jalbevan_FoodNet_Yolo", '.', version, '.', modelName)
            SdkLogger.info(javaClass.simpleName, "Initializing $alternatives")
            val assets = SdkFileManager.listAssetFiles(context, listOf(fileType))
            when {
                assets.isEmpty() -> {
                    SdkLogger.warn(javaClass.simpleName, "Couldn't find file $alternatives in assets")
                    false
                }

                assets.size > 1 -> {
                    LogHelper.logMessage(
                        javaClass.simpleName,
                        "this::class.java.simpleName",
                        "More than one alternative for ",
                        alternatives,
                        javaClass.simpleName,
                    )
                    false
                }

                else -> {
                    // The YOLO detector uses a 320x320 input size and replaces any SSD detector
                    // assigned earlier.
                    objectDetectionProcessor = YoloFoodDetector(Size(320, 320)).apply { loadAssetModel(context, assets[0]) }
                    true
                }
            }
        } else throw IllegalArgumentException("No known file type: ${fileType.name}")
}
