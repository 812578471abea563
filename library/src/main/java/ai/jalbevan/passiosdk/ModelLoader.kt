/*
 * Loads one on-device model into the detector slots that AbstractLabelDetector holds, picking the
 * branch by the FoodModel passed in. Each branch locates its file through SdkFileManager by model
 * type, builds a processor with a fixed input size and loads the file into it. The SSD HNN and
 * Yolo types fill detector, while the two HNN classifier types fill fallbackDetector and also take
 * the label list from labelManager. A missing file logs an error and returns false, and an
 * unrecognised type throws, so callers must handle both outcomes.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Log
import android.util.Size

internal class ModelLoader(labelManager: JalbevanMetadataCache, fileManager: SdkFileSetProvider) :
    AbstractLabelDetector(labelManager, fileManager) {

    /**
     * Matches the extension that appears in every config name built below.
     */
    override fun getConfigSuffix() = "passiosecure"

    override fun isLabelConfigured(context: Context, fileType: FoodModel, version: Int): Boolean {
        if (fileType == SsdHnnModel.INSTANCE) {
            // The name is only used in log text; the file itself is found by model type, not by
            // this name or version.
            val configName = "jalbevan_FoodNet_SSD_HNN.$version.passiosecure"
            val tag = this::class.java.simpleName
            // Info logging runs only when CounterHolder.counter is non-zero; the same check
            // repeats in every branch.
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$tag", "Initializing $configName")
            }
            val configFile = SdkFileManager.findFileOfType(
                fileManager,
                context,
                SsdHnnModel.INSTANCE
            )
            if (configFile == null) {
                Log.e("PAS-$tag", "$configName file doesn't exist")
                return false
            }
            // Input sizes differ by model: 360x360 here, 260x260 for both classifiers, 320x320 for
            // Yolo.
            val inputSize = Size(360, 360)
            detector = ObjectDetectionProcessor(inputSize).apply { loadModelFile(configFile) }
        } else if (fileType == FoodNetHnnModel.INSTANCE) {
            val configName = "jalbevan_FoodNet_HNN.$version.passiosecure"
            val tag = this::class.java.simpleName
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$tag", "Initializing $configName")
            }
            val configFile = SdkFileManager.findFileOfType(
                fileManager,
                context,
                FoodNetHnnModel.INSTANCE
            )
            if (configFile == null) {
                Log.e("PAS-$tag", "$configName file doesn't exist")
                return false
            }
            val labels = labelManager.getJalbevanIDs()
            val inputSize = Size(260, 260)
            // Same as the ENv2 branch except this first constructor argument is true there false.
            fallbackDetector = ImageClassifier(true, inputSize, labels)
                .apply { loadEncryptedFile(configFile) }
        } else if (fileType == HnnEnV2Model.INSTANCE) {
            val configName = "jalbevan_FoodNet_HNN_ENv2.$version.passiosecure"
            val tag = this::class.java.simpleName
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$tag", "Initializing $configName")
            }
            val configFile = SdkFileManager.findFileOfType(
                fileManager,
                context,
                HnnEnV2Model.INSTANCE
            )
            if (configFile == null) {
                Log.e("PAS-$tag", "$configName file doesn't exist")
                return false
            }
            val labels = labelManager.getJalbevanIDs()
            val inputSize = Size(260, 260)
            fallbackDetector = ImageClassifier(false, inputSize, labels)
                .apply { loadEncryptedFile(configFile) }
        } else if (fileType == YoloModel.INSTANCE) {
            val configName = "jalbevan_FoodNet_Yolo.$version.passiosecure"
            val tag = this::class.java.simpleName
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$tag", "Initializing $configName")
            }
            val configFile = SdkFileManager.findFileOfType(fileManager, context, YoloModel.INSTANCE)
            if (configFile == null) {
                Log.e("PAS-$tag", "$configName file doesn't exist")
                return false
            }
            val inputSize = Size(320, 320)
            detector = ObjectDetector(inputSize).apply { loadModelFile(configFile) }
        } else {
            // Unknown types raise rather than return false, so false always means a known model
            // whose file was not found.
            throw IllegalArgumentException("No known file type: ${fileType.name}")
        }
        // Reached only after exactly one branch has assigned its detector field.
        return true
    }
}
