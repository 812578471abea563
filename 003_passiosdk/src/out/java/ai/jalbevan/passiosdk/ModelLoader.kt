/*
 * Loads one TensorFlow Lite model per call, chosen by the TreeNode passed in, and stores the
 * loaded object in the inherited objectDetector, foodClassifier or knnMatcher field. Each branch
 * asks fileManager for asset files matching its type and goes on only when exactly one match
 * exists. With zero or several matches it logs an error and returns false. The two detector
 * branches write the same objectDetector field, so whichever of them runs last is the one kept. A
 * type outside the four handled ones throws instead of returning false.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher
import android.content.Context
import android.util.Size

internal class ModelLoader(labelManager: MetadataCache, fileManager: RequiredFilesProvider) :
    AbstractModelManager(labelManager, fileManager) {

    override fun getModelKey() = "tflite"

    /**
     * Returns true only when the asset for fileType was matched exactly once and its loader object
     * was stored. The mlVersion goes only into the fileName text, which is used for logging and
     * the loadAssetOrNull call. It never selects the asset: the file actually loaded is whatever
     * listAssetFilesMatching returned.
     */
    override fun isModelConfigured(
        context: Context,
        fileType: TreeNode,
        mlVersion: Int
    ): Boolean {
        when (fileType) {
            FoodNetSsdHnnModel -> {
                val fileName = "jalbevan_FoodNet_SSD_HNN.$mlVersion.tflite"
                PasLog.info(javaClass.simpleName, "Initializing $fileName")
                // The lookup is by model type, so an asset whose name differs from the versioned
                // fileName above can still be the single match.
                val fileNames = fileManager.listAssetFilesMatching(context, listOf(FoodNetSsdHnnModel))
                when {
                    fileNames.isEmpty() -> {
                        PasLog.error(
                            javaClass.simpleName,
                            "Couldn't find file $fileName in assets"
                        )
                        return false
                    }
                    // Several matches are rejected rather than resolved by picking one, so
                    // duplicate assets make this model unavailable.
                    fileNames.size > 1 -> {
                        PasLog.error(
                            javaClass.simpleName,
                            "More than one alternative for $fileName"
                        )
                        return false
                    }
                    else -> {
                        val file = fileNames[0]
                        // The ObjectDetector is built for a fixed 360x360 input, whatever the
                        // screen or camera size.
                        val imageSize = Size(360, 360)
                        val detector = ObjectDetector(imageSize)
                        detector.loadMappedAsset(context, file)
                        // Assigned only after loadMappedAsset returns. If loading throws, the
                        // exception leaves this method and the previous detector stays in place.
                        this.objectDetector = detector
                        return true
                    }
                }
            }
            FoodNetHnnEnV2Model -> {
                val fileName = "jalbevan_FoodNet_HNN_ENv2.$mlVersion.tflite"
                PasLog.info(javaClass.simpleName, "Initializing $fileName")
                val fileNames = fileManager.listAssetFilesMatching(context, listOf(FoodNetHnnEnV2Model))
                when {
                    fileNames.isEmpty() -> {
                        PasLog.error(
                            javaClass.simpleName,
                            "Couldn't find file $fileName in assets"
                        )
                        return false
                    }
                    fileNames.size > 1 -> {
                        PasLog.error(
                            javaClass.simpleName,
                            "More than one alternative for $fileName"
                        )
                        return false
                    }
                    else -> {
                        val file = fileNames[0]
                        // Label IDs are read from labelManager each time this branch runs, so they
                        // reflect the cache at configuration time.
                        val foodNames = labelManager.getJalbevanIDs()
                        val imageSize = Size(260, 260)
                        // Loading goes through loadAssetOrNull, and the classifier is built with
                        // the JalbevanIDs from labelManager. This branch returns true only when
                        // that call produced a classifier.
                        foodClassifier = loadAssetOrNull(fileName) {
                            FoodClassifier(false, imageSize, foodNames).apply {
                                loadMappedAsset(
                                    context,
                                    file
                                )
                            }
                        }
                        return foodClassifier != null
                    }
                }
            }
            OcrVectorizeModule -> {
                val fileName = "jalbevan_ocr_vectorize.$mlVersion.tflite"
                PasLog.info(javaClass.simpleName, "Initializing $fileName")
                val fileNames =
                    fileManager.listAssetFilesMatching(
                        context,
                        listOf(OcrVectorizeModule)
                    )
                when {
                    fileNames.isEmpty() -> {
                        PasLog.error(
                            javaClass.simpleName,
                            "Couldn't find file $fileName in assets"
                        )
                        return false
                    }
                    fileNames.size > 1 -> {
                        PasLog.error(
                            javaClass.simpleName,
                            "More than one alternative for $fileName"
                        )
                        return false
                    }
                    else -> {
                        val file = fileNames[0]
                        // Nothing here catches exceptions, so a failure in the KNNMatcher
                        // constructor propagates to the caller instead of producing false.
                        knnMatcher = KNNMatcher(context, file)
                        val heightPixels = context.resources.displayMetrics.heightPixels
                        return true
                    }
                }
            }
            FoodNetYoloModule -> {
                val fileName = "jalbevan_FoodNet_Yolo.$mlVersion.tflite"
                PasLog.info(javaClass.simpleName, "Initializing $fileName")
                val fileNames = fileManager.listAssetFilesMatching(context, listOf(FoodNetYoloModule))
                when {
                    fileNames.isEmpty() -> {
                        PasLog.error(
                            javaClass.simpleName,
                            "Couldn't find file $fileName in assets"
                        )
                        return false
                    }
                    fileNames.size > 1 -> {
                        PasLog.error(
                            javaClass.simpleName,
                            "More than one alternative for $fileName"
                        )
                        return false
                    }
                    else -> {
                        val file = fileNames[0]
                        // The YOLO detector uses a smaller 320x320 input than the SSD detector's
                        // 360x360.
                        val imageSize = Size(320, 320)
                        // The 320x320 input size goes to JalbevanDetector2, which replaces any
                        // detector set earlier.
                        val detector = JalbevanDetector2(imageSize)
                        detector.loadMappedAsset(context, file)
                        this.objectDetector = detector
                        return true
                    }
                }
            }
            else -> {
                // Callers can tell an unsupported type (exception) apart from a missing or
                // duplicated asset (false).
                throw IllegalArgumentException("No known file type: ${fileType.name}")
            }
        }
    }
}
