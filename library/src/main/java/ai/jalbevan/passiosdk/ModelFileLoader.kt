/*
 * Loads model files into the detector slots of AbstractLabelDetector, choosing the slot by model
 * type. The SSD and YOLO types fill detector. The two HNN types fill fallbackDetector and pass in
 * the label IDs from labelManager. NutritionHnnFileType loads nothing and reports success. Any
 * other type throws IllegalArgumentException. Info messages are logged only when
 * CounterHolder.counter is nonzero, while init-failure messages are always logged at error level.
 * getConfigSuffix returns the same extension used in every file name built here.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Log
import android.util.Size

internal class ModelFileLoader(labelManager: JalbevanMetadataCache, fileManager: SdkFileSetProvider) :
    AbstractLabelDetector(labelManager, fileManager) {

    /**
     * The file name comes from fileType and restoreCounter. For example, counter 3 with
     * SsdHnnModel gives "jalbevan_FoodNet_SSD_HNN.3.passiosecure2". The return value says whether
     * loading produced a detector.
     */
    override fun isLabelConfigured(context: Context, fileType: FoodModel, restoreCounter: Int): Boolean {
        // Each branch compares against one singleton model value, and the first match returns.
        if (fileType == SsdHnnModel.INSTANCE) {
            val modelFile = StringUtils.concat("jalbevan_FoodNet_SSD_HNN.", restoreCounter, ".passiosecure2")
            ModelFileLoader::class.java.simpleName.let {
                val message = LogFormatter.concatAndCheck("Initializing ", modelFile, it, "tag", "message")
                // Informational logging is gated on this counter. The failure logs in the HNN
                // branches are not.
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$it", message)
                }
            }
            // Input sizes differ by model: SSD uses 360x360, both HNN variants use 260x260, and
            // YOLO uses 320x320.
            detector = loadAsset(modelFile, ObjectDetectorInitializer(Size(360, 360), context, modelFile))
            return detector != null
        } else if (fileType == FoodNetHnnModel.INSTANCE) {
            val hnnFile = StringUtils.concat("jalbevan_FoodNet_HNN.", restoreCounter, ".passiosecure2")
            ModelFileLoader::class.java.simpleName.let {
                val message = LogFormatter.concatAndCheck("Initializing ", hnnFile, it, "tag", "message")
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$it", message)
                }
            }
            // The HNN analyzers get the label IDs from labelManager, so these must be available
            // before loading.
            val labels = labelManager.getJalbevanIDs()
            fallbackDetector = loadAsset(
                hnnFile, ImageAnalyzerStarter(Size(260, 260), labels, context, hnnFile)
            )
            if (fallbackDetector != null) {
                ModelFileLoader::class.java.simpleName.let {
                    val message = LogFormatter.concatAndCheck(hnnFile, " init success", it, "tag", "message")
                    if (CounterHolder.counter != 0) {
                        Log.i("PAS-$it", message)
                    }
                }
            } else {
                ModelFileLoader::class.java.simpleName.let {
                    val message = LogFormatter.concatAndCheck(hnnFile, " init failed", it, "tag", "message")
                    Log.e("PAS-$it", message)
                }
            }
            // The result reflects only fallbackDetector. Any detector set by an earlier call is
            // left as it is.
            return fallbackDetector != null
        } else if (fileType == HnnEnV2Model.INSTANCE) {
            // The same steps as the FoodNet HNN branch, but with a different file name and
            // SearchTaskFactory as the initializer.
            val hnnFile = StringUtils.concat("jalbevan_FoodNet_HNN_ENv2.", restoreCounter, ".passiosecure2")
            ModelFileLoader::class.java.simpleName.let {
                val message = LogFormatter.concatAndCheck("Initializing ", hnnFile, it, "tag", "message")
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$it", message)
                }
            }
            val labels = labelManager.getJalbevanIDs()
            fallbackDetector = loadAsset(
                hnnFile, SearchTaskFactory(Size(260, 260), labels, context, hnnFile)
            )
            if (fallbackDetector != null) {
                ModelFileLoader::class.java.simpleName.let {
                    val message = LogFormatter.concatAndCheck(hnnFile, " init success", it, "tag", "message")
                    if (CounterHolder.counter != 0) {
                        Log.i("PAS-$it", message)
                    }
                }
            } else {
                ModelFileLoader::class.java.simpleName.let {
                    val message = LogFormatter.concatAndCheck(hnnFile, " init failed", it, "tag", "message")
                    Log.e("PAS-$it", message)
                }
            }
            return fallbackDetector != null
        } else if (fileType == NutritionHnnFileType) {
            // Nothing is loaded and neither detector field changes, yet the call counts as
            // configured.
            return true
        } else if (fileType == YoloModel.INSTANCE) {
            val modelFile = StringUtils.concat("jalbevan_FoodNet_Yolo.", restoreCounter, ".passiosecure2")
            // Unlike the other branches, the log tag uses the runtime class name, so a subclass
            // would log under its own name.
            this::class.java.simpleName.let {
                val message = LogFormatter.concatAndCheck("Initializing ", modelFile, it, "tag", "message")
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$it", message)
                }
            }
            detector = loadAsset(modelFile, SizedModelFactory(Size(320, 320), context, modelFile))
            return detector != null
        }
        // Unknown model types fail loudly, and the message includes fileType.name.
        throw IllegalArgumentException("No known file type: " + fileType.name)
    }

    /**
     * Must match the ".passiosecure2" extension in the file names built above.
     */
    override fun getConfigSuffix(): String {
        return "passiosecure2"
    }

}
