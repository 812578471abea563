/*
 * Loads the .tflite model for a FoodModel from the app's assets and installs it on the detector or
 * fallbackDetector inherited from AbstractLabelDetector. isLabelConfigured succeeds only when
 * exactly one matching asset exists. Zero or several matches log an error and return false, and an
 * unhandled model type throws IllegalArgumentException. SsdHnnModel and YoloModel both assign
 * detector, so whichever loads last replaces the other. HnnEnV2Model fills fallbackDetector with
 * an image classifier labelled by the metadata cache's IDs. version only shapes fileName, which
 * appears in log messages and, for HnnEnV2Model, serves as the loadAsset key; the asset lookup
 * itself takes just the model type.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Log
import android.util.Size

internal class TfliteModelLoader(
    labelManager: JalbevanMetadataCache,
    fileManager: SdkFileSetProvider
) : AbstractLabelDetector(labelManager, fileManager) {

    /**
     * Returned as this loader's config suffix; it matches the extension of the model file names
     * built below.
     */
    override fun getConfigSuffix(): String {
        return "tflite"
    }

    override fun isLabelConfigured(context: Context, fileType: FoodModel, version: Int): Boolean {
        return when (fileType) {
            SsdHnnModel.INSTANCE -> {
                val fileName = "jalbevan_FoodNet_SSD_HNN.$version.tflite"
                val tag = TfliteModelLoader::class.java.simpleName
                // Initialization messages are logged only while CounterHolder.counter is non-zero;
                // the error messages below are logged regardless.
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$tag", "Initializing $fileName")
                }
                // The empty and multiple-match checks run before assets[0] is read, so only a
                // single unambiguous asset is ever loaded.
                val assets = SdkFileManager.matchingAssetFiles(context, listOf(SsdHnnModel.INSTANCE))
                when {
                    assets.isEmpty() -> {
                        Log.e("PAS-${TfliteModelLoader::class.java.simpleName}", "Couldn't find file $fileName in assets")
                        return false
                    }

                    assets.size > 1 -> {
                        Log.e("PAS-${TfliteModelLoader::class.java.simpleName}", "More than one alternative for $fileName")
                        return false
                    }

                    else -> {
                        val assetFile = assets[0]
                        // Input size for the SSD processor; the classifier and YoloModel branches
                        // use 260x260 and 320x320, so each size belongs to its branch's model.
                        val size = Size(360, 360)
                        detector = ObjectDetectionProcessor(size).apply {
                            loadModelFromAssets(context, assetFile)
                        }
                        return true
                    }
                }
            }

            HnnEnV2Model.INSTANCE -> {
                val fileName = "jalbevan_FoodNet_HNN_ENv2.$version.tflite"
                val tag = TfliteModelLoader::class.java.simpleName
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$tag", "Initializing $fileName")
                }
                val assets = SdkFileManager.matchingAssetFiles(context, listOf(HnnEnV2Model.INSTANCE))
                when {
                    assets.isEmpty() -> {
                        Log.e("PAS-${TfliteModelLoader::class.java.simpleName}", "Couldn't find file $fileName in assets")
                        return false
                    }

                    assets.size > 1 -> {
                        Log.e("PAS-${TfliteModelLoader::class.java.simpleName}", "More than one alternative for $fileName")
                        return false
                    }

                    else -> {
                        // hnn
                        val assetFile = assets[0]
                        // Labels are read from labelManager when this branch runs and given to the
                        // classifier at construction.
                        val labels = labelManager.getJalbevanIDs()
                        val size = Size(260, 260)
                        // Unlike the other two branches, construction goes through loadAsset keyed
                        // by fileName, and the result goes to fallbackDetector, leaving detector
                        // unchanged.
                        fallbackDetector = loadAsset(fileName) {
                            ImageClassifier(false, size, labels).apply { loadModelFromAssets(context, assetFile) }
                        }
                        return true
                    }
                }
            }

            YoloModel.INSTANCE -> {
                val fileName = "jalbevan_FoodNet_Yolo.$version.tflite"
                val tag = TfliteModelLoader::class.java.simpleName
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$tag", "Initializing $fileName")
                }
                val assets = SdkFileManager.matchingAssetFiles(context, listOf(YoloModel.INSTANCE))
                when {

                    assets.isEmpty() -> {
                        Log.e("PAS-${TfliteModelLoader::class.java.simpleName}", "Couldn't find file $fileName in assets")
                        return false
                    }

                    assets.size > 1 -> {
                        Log.e("PAS-${TfliteModelLoader::class.java.simpleName}", "More than one alternative for $fileName")
                        return false
                    }

                    else -> {
                        val assetFile = assets[0]
                        val size = Size(320, 320)
                        // Replaces any detector previously set by the SsdHnnModel branch.
                        detector = ObjectDetector(size).apply {
                            loadModelFromAssets(context, assetFile)
                        }
                        return true
                    }
                }
            }
            else -> throw IllegalArgumentException("No known file type: ${fileType.name}")
        }
    }
}
