/*
 * Configures one model asset per call, chosen by the TreeNode passed to isModelConfigured. Each
 * loading branch joins a base name, the version and modelKey into a resource name. It then builds
 * the matching model object, loads the zipped asset through loadAssetOrNull, and stores it in a
 * shared field: classifier, objectDetector or knnMatcher. The SSD and Yolo branches both write
 * objectDetector, so whichever of those is configured later replaces the other detector.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher
import android.content.Context
import android.util.Size

/**
 * Supplies the asset-loading rules for AbstractModelManager; the label and file helpers are passed
 * straight to the superclass constructor.
 */
class CompressedAssetLoader(
    labelManager: MetadataCache,
    fileManager: RequiredFilesProvider,
) :
    AbstractModelManager(labelManager, fileManager) {

    /**
     * Used as the final part of every resource name built below, so changing it changes which
     * assets are looked up.
     */
    override val modelKey: String
        get() = "passiosecure2"

    /**
     * Returns true only when the asset for fileType is loaded and stored, or for NutritionHnn,
     * which loads nothing; any unhandled type throws IllegalArgumentException.
     */
    override fun isModelConfigured(
        context: Context,
        fileType: TreeNode,
        version: Int
    ): Boolean {
        return when (fileType) {
            FoodNetHnn -> {
                // With version 3 the parts are "jalbevan_FoodNet_HNN", '.', 3, '.', "passiosecure2".
                val resourceName =
                    StringConcatenator.concatenate("jalbevan_FoodNet_HNN", '.', version, '.', modelKey)
                PasLog.info(
                    CompressedAssetLoader::class.java.simpleName,
                    "Initializing ${resourceName}"
                )
                // The IDs are read here, when the classifier is built, and passed to its
                // constructor together with a fixed 260x260 input size.
                val jalbevanIds = labelManager.jalbevanIDs
                val imageSize = Size(260, 260)
                // The field is assigned on every call, so a null load result leaves classifier
                // null rather than keeping an earlier model.
                classifier = loadAssetOrNull(resourceName) {
                    FoodClassifier(true, imageSize, jalbevanIds).apply {
                        loadZippedAsset(
                            context,
                            resourceName
                        )
                    }
                }
                if (classifier != null) {
                    PasLog.info(
                        CompressedAssetLoader::class.java.simpleName,
                        "$resourceName init success"
                    )
                } else {
                    val simpleName = CompressedAssetLoader::class.java.simpleName
                    // Failure is logged through LogHelper instead of PasLog, and the method still
                    // returns false through the null check below.
                    LogHelper.logMessage(
                        simpleName,
                        "JalbevanAssetCompressedSec\u2026er::class.java.simpleName",
                        resourceName,
                        " init failed",
                        simpleName
                    )
                }
                classifier != null
            }

            FoodNetHnnEnV2 -> {
                val resourceName =
                    StringConcatenator.concatenate("jalbevan_FoodNet_HNN_ENv2", '.', version, '.', modelKey)
                PasLog.info(
                    CompressedAssetLoader::class.java.simpleName,
                    "Initializing ${resourceName}"
                )
                val jalbevanIds = labelManager.jalbevanIDs
                val imageSize = Size(260, 260)
                classifier = loadAssetOrNull(resourceName) {
                    // This branch differs from FoodNetHnn only in the base name and the false
                    // passed as the first constructor argument.
                    FoodClassifier(false, imageSize, jalbevanIds).apply {
                        loadZippedAsset(
                            context,
                            resourceName
                        )
                    }
                }
                if (classifier != null) {
                    PasLog.info(
                        CompressedAssetLoader::class.java.simpleName,
                        "$resourceName init success"
                    )
                } else {
                    val simpleName = CompressedAssetLoader::class.java.simpleName
                    LogHelper.logMessage(
                        simpleName,
                        "JalbevanAssetCompressedSec\u2026er::class.java.simpleName",
                        resourceName,
                        " init failed",
                        simpleName
                    )
                }
                classifier != null
            }

            FoodNetSsdHnn -> {
                val resourceName =
                    StringConcatenator.concatenate("jalbevan_FoodNet_SSD_HNN", '.', version, '.', modelKey)
                PasLog.info(
                    CompressedAssetLoader::class.java.simpleName,
                    "Initializing ${resourceName}"
                )
                // The detector branches log no success or failure message; the caller learns the
                // outcome only from the returned value.
                val size = Size(360, 360)
                objectDetector = loadAssetOrNull(resourceName) {
                    ObjectDetector(size).apply {
                        loadZippedAsset(
                            context,
                            resourceName
                        )
                    }
                }
                objectDetector != null
            }

            NutritionHnn -> {
                // No asset is loaded for this type, so it always reports configured.
                true
            }

            OcrVectorize -> {
                val resourceName =
                    StringConcatenator.concatenate("jalbevan_ocr_vectorize", '.', version, '.', modelKey)
                PasLog.info(
                    CompressedAssetLoader::class.java.simpleName,
                    "Initializing ${resourceName}"
                )
                // KNNMatcher receives the context and resource name in its constructor, unlike the
                // other branches, which call loadZippedAsset after construction.
                knnMatcher = loadAssetOrNull(resourceName) {
                    KNNMatcher(
                        context,
                        resourceName
                    )
                }
                if (knnMatcher != null) {
                    val displayHeight = context.getResources().displayMetrics.heightPixels
                    // A non-null matcher can still report that it is not initialized, so both
                    // conditions must hold for success.
                    if (knnMatcher!!.getIsInitialized()) {
                        PasLog.info(
                            CompressedAssetLoader::class.java.simpleName,
                            "$resourceName init success"
                        )
                        // This value becomes the result of the when, while the failure paths
                        // return from the method directly; both give the same Boolean.
                        true
                    } else {
                        // Clearing the field keeps a matcher that reports it is not initialized
                        // out of the shared state; this path writes no log.
                        knnMatcher = null
                        return false
                    }
                } else {
                    val simpleName = CompressedAssetLoader::class.java.simpleName
                    LogHelper.logMessage(
                        simpleName,
                        "JalbevanAssetCompressedSec\u2026er::class.java.simpleName",
                        resourceName,
                        " init failed",
                        simpleName
                    )
                    return false
                }
            }

            FoodNetYoloModule -> {
                val resourceName =
                    StringConcatenator.concatenate("jalbevan_FoodNet_Yolo", '.', version, '.', modelKey)
                PasLog.info(
                    CompressedAssetLoader::class.java.simpleName,
                    "Initializing ${resourceName}"
                )
                val size = Size(320, 320)
                objectDetector = loadAssetOrNull(resourceName) {
                    JalbevanDetector2(size).apply {
                        loadZippedAsset(
                            context,
                            resourceName
                        )
                    }
                }
                objectDetector != null
            }

            else -> {
                throw IllegalArgumentException("No known file type: " + fileType.name)
            }
        }
    }
}
