/*
 * Prepares one on-device model for the "jalbevan" model set. isModelConfigured picks a branch by
 * comparing the requested file type against known singleton types, finds that model's cached file
 * through SdkFileManager and fileManager, builds a detector, classifier or KNN matcher from the
 * file, and hands it to the matching setter inherited from BaseModelManager. A missing file
 * returns false, a built model returns true, and any other file type throws.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher
import android.content.Context
import android.util.Size
import java.io.File

internal class JalbevanModelLoader(
    labelManager: JalbevanMetadataStore,
    fileManager: NutritionFileManager,
) : BaseModelManager(labelManager, fileManager) {
    override fun isModelConfigured(
        context: Context,
        fileType: ModelFileType,
        version: Int
    ): Boolean {
        val name: String
        val tag: String
        val file: File?

        if (fileType == SsdHnnModel.instance) {
            // The version is used only to build this name for logging; it is not passed to the
            // cached-file lookup below.
            name = KeyFormatter.formatKey("jalbevan_FoodNet_SSD_HNN", '.', version, '.', "jalbevan")
            tag = this::class.java.simpleName
            SdkLogger.info(tag, "Initializing $name")
            // The SSD and OCR lookups pass 12 as the last argument, while the classifier and Yolo
            // lookups pass 4.
            file = SdkFileManager.findCachedFile(
                fileManager, context,
                SsdHnnModel.instance, null, 12
            )
            // With no cached file, nothing is built or registered and the caller gets false.
            if (file == null) {
                LogHelper.logMessage(
                    this::class.java.simpleName, "this::class.java.simpleName", name, " file doesn't exist", tag
                )
                return false
            }
            // The SSD detector is built for 360x360 input and the Yolo detector for 320x320; both
            // go to setObjectDetectionProcessor.
            val od =
                ObjectDetectionProcessor(Size(360, 360))
            od.loadMappedModelFile(file)
            setObjectDetectionProcessor(od)
            return true
        } else if (fileType == FoodNetHnnEnV2Model.instance) {
            name = KeyFormatter.formatKey("jalbevan_FoodNet_HNN_ENv2", '.', version, '.', "jalbevan")
            tag = this::class.java.simpleName
            SdkLogger.info(tag, "Initializing $name")
            file = SdkFileManager.findCachedFile(
                fileManager, context,
                FoodNetHnnEnV2Model.instance, null, 4
            )
            if (file == null) {
                LogHelper.logMessage(
                    this::class.java.simpleName, "this::class.java.simpleName", name, " file doesn't exist", tag
                )
                return false
            }
            // The classifier takes the label store's current jalbevanIDs when it is built, so
            // later changes to that store do not reach this instance.
            val mds = labelManager.jalbevanIDs
            // Both classifier branches use 260x260 input and the same jalbevanIDs; they differ only
            // in the first argument and the file type looked up.
            val c = FoodClassifier(false, Size(260, 260), mds)
            c.loadMappedModelFile(file)
            setClassificationProcessor(c)
            return true
        } else if (fileType == FoodNetHnnModel.instance) {
            name = KeyFormatter.formatKey("jalbevan_FoodNet_HNN", '.', version, '.', "jalbevan")
            tag = this::class.java.simpleName
            SdkLogger.info(tag, "Initializing $name")
            file = SdkFileManager.findCachedFile(
                fileManager, context,
                FoodNetHnnModel.instance, null, 4
            )
            if (file == null) {
                LogHelper.logMessage(
                    this::class.java.simpleName, "this::class.java.simpleName", name, " file doesn't exist", tag
                )
                return false
            }
            val mds = labelManager.jalbevanIDs
            val c = FoodClassifier(true, Size(260, 260), mds)
            c.loadMappedModelFile(file)
            setClassificationProcessor(c)
            return true
        } else if (fileType == OcrVectorizeModel.instance) {
            name = KeyFormatter.formatKey("jalbevan_ocr_vectorize", '.', version, '.', "jalbevan")
            tag = this::class.java.simpleName
            SdkLogger.info(tag, "Initializing $name")
            file = SdkFileManager.findCachedFile(
                fileManager, context,
                OcrVectorizeModel.instance, null, 12
            )
            if (file == null) {
                LogHelper.logMessage(
                    this::class.java.simpleName, "this::class.java.simpleName", name, " file doesn't exist", tag
                )
                return false
            }
            // The OCR model is handed straight to KNNMatcher, without the loadMappedModelFile step
            // the other branches use.
            setKnnMatcher(KNNMatcher(file))
            val heightPixels = context.resources.displayMetrics.heightPixels
            return true
        } else if (fileType == YoloModel.instance) {
            name = KeyFormatter.formatKey("jalbevan_FoodNet_Yolo", '.', version, '.', "jalbevan")
            tag = this::class.java.simpleName
            SdkLogger.info(tag, "Initializing $name")
            file = SdkFileManager.findCachedFile(
                fileManager, context,
                YoloModel.instance, null, 4
            )
            if (file == null) {
                LogHelper.logMessage(
                    this::class.java.simpleName, "this::class.java.simpleName", name, " file doesn't exist", tag
                )
                return false
            }
            val od =
                YoloFoodDetector(Size(320, 320))
            od.loadMappedModelFile(file)
            setObjectDetectionProcessor(od)
            return true
        } else {
            // An unsupported type throws instead of returning false, so callers can tell it apart
            // from a model file that is missing.
            throw IllegalArgumentException("No known file type: ${fileType.name}")
        }
    }

    /**
     * This constant name identifies this loader's model set.
     */
    override val modelName: String
        get() = "jalbevan"
}
