/*
 * Configures one model type per call for the "jalbevan2" model key. For each recognised TreeNode
 * it finds the cached file through CacheFileManager, builds the matching detector, classifier or
 * KNN matcher from it, and stores that on the inherited manager state. A missing file is logged
 * and reported as false. Unknown types and the unsupported plain HNN type throw. The classifier
 * and metadata branches read labelManager's jalbevan IDs, so the label manager must be configured
 * before those types are.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher
import android.content.Context
import android.util.Size
import java.io.File

/**
 * Loads the "jalbevan2" model files for each supported file type.
 */
class FoodNetModelLoader(
    labelManager: MetadataCache,
    fileManager: ModelFileManager
) : AbstractModelManager(labelManager, fileManager) {

    /**
     * Returns true once the model for fileType is loaded into this manager. The version only
     * shapes the logged file name, because every lookup below goes by type alone, so any cached
     * file for the type is used.
     */
    override fun isModelConfigured(
        context: Context,
        fileType: TreeNode,
        version: Int
    ): Boolean {
        val type = fileType
        if (type == FoodNetSsdHnnModel) {
            // The file name is used only for logging; the lookup below goes by type. For example,
            // version 3 gives "jalbevan_FoodNet_SSD_HNN.3.jalbevan2".
            val fFilename =
                StringBuilder(FOOD_NET_SSD_HNN_NO_ORD).append('.')
                    .append(version).append('.')
                    .append("jalbevan2").toString()
            PasLog.info(
                FoodNetModelLoader::class.java.simpleName,
                "Initializing $fFilename"
            )

            val fFile =
                CacheFileManager.findFileForType(
                    fileManager,
                    context,
                    FoodNetSsdHnnModel,
                    null
                )
            if (fFile == null) {
                LogHelper.logMessage(
                    FoodNetModelLoader::class.java.simpleName,
                    "this::class.java.simpleName",
                    fFilename,
                    " file doesn't exist",
                    FoodNetModelLoader::class.java.simpleName
                )
                return false
            }

            // The SSD detector is sized for 360x360 input. Assigning it replaces whatever detector
            // was stored before, so configuring the Yolo type afterwards leaves only the Yolo
            // detector.
            val objectDetector = ObjectDetector(Size(360, 360))
            objectDetector.loadZipFile(fFile)
            this.objectDetector = objectDetector

            return true
        }
        if (type == FoodNetHnnEnV2Model) {
            val fFilename =
                StringBuilder(FOOD_NET_HNN_EN_NO_ORD).append('.')
                    .append(version).append('.')
                    .append("jalbevan2").toString()
            PasLog.info(
                FoodNetModelLoader::class.java.simpleName,
                "Initializing $fFilename"
            )
            // Unlike the SSD lookup, the classifier lookup also passes
            // ExpectedFileTypes.CLASSIFIER.
            val fFile =
                CacheFileManager.findFileForType(
                    fileManager,
                    context,
                    FoodNetHnnEnV2Model,
                    null,
                    ExpectedFileTypes.CLASSIFIER
                )
            if (fFile == null) {
                LogHelper.logMessage(
                    FoodNetModelLoader::class.java.simpleName,
                    "this::class.java.simpleName",
                    fFilename,
                    " file doesn't exist",
                    FoodNetModelLoader::class.java.simpleName
                )
                return false
            }

            // The classifier is built from the label manager's jalbevan IDs, so those must already
            // be loaded when this type is configured.
            val jalbevanIDList: ArrayList<String> = labelManager.getJalbevanIDs()
            // The classifier is built for 260x260 input and replaces any classifier configured
            // earlier.
            val inputSize = Size(260, 260)
            this.classifier = FoodClassifier(false, inputSize, jalbevanIDList).apply {
                loadZipFile(fFile)
            }
            return true
        }

        // This type has no jalbevan2 form, so it throws instead of returning false.
        if (type == FoodNetHnnModel) {
            throw IllegalStateException(
                "jalbevan_FoodNet_HNN" + " not supported as " + "jalbevan2" + " model"
            )
        }
        // The OCR vectorize type loads no detector or classifier; its file only backs the KNN
        // matcher stored through setKnnMatcher.
        if (type == OcrVectorizeModule) {
            val fFilename =
                StringBuilder("jalbevan_ocr_vectorize").append('.')
                    .append(version).append('.')
                    .append("jalbevan2").toString()
            PasLog.info(
                FoodNetModelLoader::class.java.simpleName,
                "Initializing $fFilename"
            )
            val fFile: File? =
                CacheFileManager.findFileForType(
                    fileManager,
                    context,
                    OcrVectorizeModule,
                    null
                )
            if (fFile == null) {
                LogHelper.logMessage(
                    FoodNetModelLoader::class.java.simpleName,
                    "this::class.java.simpleName",
                    fFilename,
                    " file doesn't exist",
                    FoodNetModelLoader::class.java.simpleName
                )
                return false
            }
            setKnnMatcher(KNNMatcher(fFile))

            val colGapThreshold = context.resources.displayMetrics.heightPixels

            return true
        }
        // The Yolo file is looked up with ExpectedFileTypes.CLASSIFIER like the classifier branch,
        // but it is loaded as a 320x320 JalbevanDetector2. That detector takes the same
        // objectDetector slot as the SSD detector.
        if (type == FoodNetYoloModule) {
            val fFilename =
                StringBuilder("jalbevan_FoodNet_Yolo").append('.')
                    .append(version).append('.')
                    .append("jalbevan2").toString()
            PasLog.info(
                FoodNetModelLoader::class.java.simpleName,
                "Initializing $fFilename"
            )
            val fFile =
                CacheFileManager.findFileForType(
                    fileManager,
                    context,
                    FoodNetYoloModule,
                    null,
                    ExpectedFileTypes.CLASSIFIER
                )
            if (fFile == null) {
                LogHelper.logMessage(
                    FoodNetModelLoader::class.java.simpleName,
                    "this::class.java.simpleName",
                    fFilename,
                    " file doesn't exist",
                    FoodNetModelLoader::class.java.simpleName
                )
                return false
            }
            val objectDetector = JalbevanDetector2(Size(320, 320))
            objectDetector.loadZipFile(fFile)
            this.objectDetector = objectDetector;
            return true;
        } else if (type == MetadataModule) {
            if (labelManager.getJalbevanIDs().isNotEmpty()) {
                return true
            } else {
                throw IllegalArgumentException("Label manager did not call configure()")
            }
        }

        // Any TreeNode not matched above ends up here and throws rather than returning false.
        val message = "No known file type: " + type.name
        throw IllegalArgumentException(message)
    }

    /**
     * This key matches the "jalbevan2" suffix used in the logged file names above.
     */
    override fun getModelKey(): String {
        return "jalbevan2"
    }

    /**
     * Prefixes for the SSD and ENv2 file names; the version and the "jalbevan2" suffix are
     * appended to them.
     */
    companion object {
        const val FOOD_NET_SSD_HNN_NO_ORD = "jalbevan_FoodNet_SSD_HNN"
        const val FOOD_NET_HNN_EN_NO_ORD = "jalbevan_FoodNet_HNN_ENv2"

    }

}
