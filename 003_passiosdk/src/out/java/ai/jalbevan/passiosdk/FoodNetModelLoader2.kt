/*
 * Loads one model file type per call. For a requested type, it logs the versioned model name and
 * asks fileManager for the file. It then builds the matching detector, classifier or matcher and
 * stores it in the inherited objectDetector, classifier or knnMatcher field. A missing file yields
 * false, and an unknown type throws. Two types share objectDetector and two share classifier, so
 * whichever of a pair is configured last replaces the other.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher

import android.content.Context
import android.util.Size

import java.io.File

/**
 * Both providers go to the base class; labelManager also supplies the ID list handed to each
 * FoodClassifier.
 */
class FoodNetModelLoader2(labelManager: MetadataCache, fileManager: RequiredFilesProvider) : AbstractModelManager(labelManager, fileManager) {

    /**
     * Forms the last segment of every logged model name; for example, version 3 of FoodNetHnnModel
     * logs jalbevan_FoodNet_HNN.3.passiosecure.
     */
    override val modelKey: String
        get() = "passiosecure"

    /**
     * The branch is chosen by equality of fileType against the known types, and only the chosen
     * branch touches state.
     */
    override fun isModelConfigured(context: Context, fileType: TreeNode, version: Int): Boolean {
        if (fileType == FoodNetSsdHnnModel) {
            val modelName = "jalbevan_FoodNet_SSD_HNN.${version}.${modelKey}"

            PasLog.info(this::class.java.simpleName, "Initializing $modelName")

            // Get the file
            val file: File? = fileManager.findFileForType(context, FoodNetSsdHnnModel)
            // Returning here leaves any previously loaded objectDetector untouched.
            if (file == null) {
                LogHelper.logMessage(this::class.java.simpleName, "this::class.java.simpleName", modelName, " file doesn't exist", this::class.java.simpleName)
                return false
            }
            // Initialize ObjectDetector
            objectDetector = ObjectDetector(Size(360, 360)).apply {
                loadEncryptedFile(file)
            }
            return true
        } else if (fileType == FoodNetHnnModel) {
            val modelName = "jalbevan_FoodNet_HNN.${version}.${modelKey}"
            PasLog.info(this::class.java.simpleName, "Initializing $modelName")

            // Get the file
            val file: File? = fileManager.findFileForType(context, FoodNetHnnModel)
            if (file == null) {
                LogHelper.logMessage(this::class.java.simpleName, "this::class.java.simpleName", modelName, " file doesn't exist", this::class.java.simpleName)
                return false
            }
            val data = FoodClassifier(true, Size(260, 260), labelManager.getJalbevanIDs()).apply {
                loadEncryptedFile(file)
            }
            classifier = data
            return true
        } else if (fileType == FoodNetHnnEnV2Model) {
            val modelName = "jalbevan_FoodNet_HNN_ENv2.${version}.${modelKey}"
            PasLog.info(this::class.java.simpleName, "Initializing $modelName")

            // Get the file
            val file: File? = fileManager.findFileForType(context, FoodNetHnnEnV2Model)
            if (file == null) {
                LogHelper.logMessage(this::class.java.simpleName, "this::class.java.simpleName", modelName, " file doesn't exist", this::class.java.simpleName)
                return false
            }
            // Differs from the FoodNetHnnModel branch only in the first constructor argument, and
            // writes the same classifier field.
            val data = FoodClassifier(false, Size(260, 260), labelManager.getJalbevanIDs()).apply {
                loadEncryptedFile(file)
            }
            classifier = data
            return true

        } else if (fileType == OcrVectorizeModule) {
            val modelName = "jalbevan_ocr_vectorize.${version}.${modelKey}"
            PasLog.info(this::class.java.simpleName, "Initializing $modelName")

            // Get the file
            val file: File? = fileManager.findFileForType(context, OcrVectorizeModule)
            if (file == null) {
                LogHelper.logMessage(this::class.java.simpleName, "this::class.java.simpleName", modelName, " file doesn't exist", this::class.java.simpleName)
                return false
            }

            // A matcher that fails to initialize is dropped, leaving knnMatcher null, yet this
            // branch still returns true.
            knnMatcher = KNNMatcher(file)
            if (!knnMatcher!!.isInitialized) {
                knnMatcher = null
            } else {
                val screenHeight = context.resources.displayMetrics.heightPixels

            }

            return true
        } else if (fileType == FoodNetYoloModule) {
            val modelName = "jalbevan_FoodNet_Yolo.${version}.${modelKey}"
            PasLog.info(this::class.java.simpleName, "Initializing $modelName")

            // Get the file
            val file: File? = fileManager.findFileForType(context, FoodNetYoloModule)
            if (file == null) {
                LogHelper.logMessage(this::class.java.simpleName, "this::class.java.simpleName", modelName, " file doesn't exist", this::class.java.simpleName)
                return false
            }
            // Initialize ObjectDetector
            objectDetector = JalbevanDetector2(Size(320, 320)).apply {
                loadEncryptedFile(file)
            }
            return true
        } else {
            // Any type without a branch fails loudly rather than returning false, so callers must
            // pass only the types handled above.
            throw IllegalArgumentException("No known file type: " + fileType.name)
        }
    }
}
