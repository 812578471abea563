/*
 * Loads one on-device model per call to isModelConfigured, picked by the file type, and stores it
 * in the inherited objectDetector, classifier or knnMatcher field. Each branch logs what it is
 * initializing, asks the file provider for a matching file with a type-specific number, builds the
 * model with a fixed square input size and maps the file into it. A found file returns true at
 * once from inside the let block; a missing one logs an error and falls through to return false.
 * Several types share a field, so a later call overwrites what an earlier one stored.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher
import android.content.Context
import android.util.Size

internal class ModelFileLoader(
    labelManager: MetadataCache,
    fileManager: RequiredFilesProvider
) : AbstractModelManager(labelManager, fileManager) {

    override fun getModelKey() = "jalbevan"

    /**
     * The version only appears in log text: findFileForType gets the type and a fixed number,
     * never the version.
     */
    override fun isModelConfigured(context: Context, fileType: TreeNode, version: Int): Boolean {
        when (fileType) {
            FoodNetSsdHnnModel -> {
                val message = "jalbevan_FoodNet_SSD_HNN.$version.jalbevan"
                PasLog.info(this::class.java.simpleName, "Initializing $message")
                // A null result skips the let block, so control reaches logError below instead of
                // returning true.
                fileManager.findFileForType(
                    context,
                    FoodNetSsdHnnModel,
                    null,
                    12
                )?.let { file ->
                    val inputSize = Size(360, 360)
                    // Writes the same objectDetector field as the Yolo branch, so whichever branch
                    // runs last decides the detector.
                    objectDetector = ObjectDetector(inputSize).apply {
                        loadMappedFile(file)
                    }
                    return true
                }
                logError(this::class.java.simpleName, message, " file doesn't exist")

            }
            FoodNetHnnEnV2Model -> {
                val message = "jalbevan_FoodNet_HNN_ENv2.$version.jalbevan"
                PasLog.info(this::class.java.simpleName, "Initializing $message")
                fileManager.findFileForType(
                    context,
                    FoodNetHnnEnV2Model,
                    null,
                    4
                )?.let { file ->
                    val jalbevanIDs = labelManager.getJalbevanIDs()
                    // Jalbevan IDs are read only after the model file is found, so a missing file
                    // never touches labelManager.
                    val inputSize = Size(260, 260)
                    // The false flag here, against true in the FoodNetHnnModel branch, is the only
                    // difference in how the two classifiers are built.
                    classifier = FoodClassifier(false, inputSize, jalbevanIDs).apply {
                        loadMappedFile(file)
                    }
                    return true
                }
                logError(this::class.java.simpleName, message, " file doesn't exist")

            }
            FoodNetHnnModel -> {
                val message = "jalbevan_FoodNet_HNN.$version.jalbevan"
                PasLog.info(this::class.java.simpleName, "Initializing $message")
                fileManager.findFileForType(
                    context,
                    FoodNetHnnModel,
                    null,
                    4
                )?.let { file ->
                    val jalbevanIDs = labelManager.getJalbevanIDs()
                    val inputSize = Size(260, 260)
                    classifier = FoodClassifier(true, inputSize, jalbevanIDs).apply {
                        loadMappedFile(file)
                    }
                    return true
                }
                logError(this::class.java.simpleName, message, " file doesn't exist")
            }
            OcrVectorizeModule -> {
                val message = "jalbevan_ocr_vectorize.$version.jalbevan"
                PasLog.info(this::class.java.simpleName, "Initializing $message")
                fileManager.findFileForType(
                    context,
                    OcrVectorizeModule,
                    null,
                    12
                )?.let { file ->
                    knnMatcher = KNNMatcher(file)
                    val displayMetrics = context.resources.displayMetrics
                    val width = displayMetrics.heightPixels
                    return true
                }
                logError(this::class.java.simpleName, message, " file doesn't exist")
            }
            FoodNetYoloModule -> {
                val message = "jalbevan_FoodNet_Yolo.$version.jalbevan"
                PasLog.info(this::class.java.simpleName, "Initializing $message")
                fileManager.findFileForType(
                    context,
                    FoodNetYoloModule,
                    null,
                    4
                )?.let { file ->
                    val inputSize = Size(320, 320)
                    // A 320 by 320 detector of another class, yet it shares objectDetector with
                    // the SSD branch.
                    objectDetector = JalbevanDetector2(inputSize).apply {
                        loadMappedFile(file)
                    }
                    return true
                }
                logError(this::class.java.simpleName, message, " file doesn't exist")
            }
            else -> {
                // Unhandled types throw instead of returning false, so callers must pass only the
                // five types matched above.
                throw IllegalArgumentException("No known file type: ${fileType.name}")
            }
        }
        // Reached only when the matching branch found no file.
        return false
    }
}
