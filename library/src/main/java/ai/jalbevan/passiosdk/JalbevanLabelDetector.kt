/*
 * Loads the model file for one food model type and installs a matching recognizer on the base
 * detector. Each supported type logs an initializing message only when CounterHolder.counter is
 * non-zero, then looks up its file through SdkFileManager. If no file is found, it logs an error
 * and returns false. SSD-HNN and YOLO files become object detectors stored in detector, while the
 * two HNN classifier files become ImageClassifier instances stored in fallbackDetector. One call
 * of each kind can therefore fill both slots, and any other type throws.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Log
import android.util.Size

internal class JalbevanLabelDetector(
    labelManager: JalbevanMetadataCache,
    fileManager: SdkFileSetProvider
) : AbstractLabelDetector(labelManager, fileManager) {

    /**
     * Returns true once the model is loaded; version appears only in the logged file name and
     * plays no part in the file lookup.
     */
    override fun isLabelConfigured(context: Context, fileType: FoodModel, version: Int): Boolean {
        if (fileType == SsdHnnModel.INSTANCE) {
            val fileName = "jalbevan_FoodNet_SSD_HNN.$version.jalbevan"
            val logTag = this::class.java.simpleName
            val logMessage = "Initializing $fileName"
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$logTag", logMessage)
            }
            // This lookup omits allowFallback and so takes the parameter's default, while the
            // other three types pass false.
            val file2 = SdkFileManager.findFileOfType(fileManager, context, SsdHnnModel.INSTANCE)
            if (file2 == null) {
                val logTag2 = this::class.java.simpleName
                Log.e("PAS-$logTag2", "$fileName file doesn't exist")
                return false
            }
            // Each processor gets a fixed Size: 360x360 here, 260x260 for both classifiers, and
            // 320x320 for YOLO.
            val size = Size(360, 360)
            val ssdHnnDetector = ObjectDetectionProcessor(size)
            ssdHnnDetector.loadModelFile(file2)
            detector = ssdHnnDetector
            return true
        }
        if (fileType == HnnEnV2Model.INSTANCE) {
            val fileName2 = "jalbevan_FoodNet_HNN_ENv2.$version.jalbevan"
            val logTag3 = this::class.java.simpleName
            val logMessage2 = "Initializing $fileName2"
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$logTag3", logMessage2)
            }
            val file3 = SdkFileManager.findFileOfType(fileManager, context, HnnEnV2Model.INSTANCE, allowFallback = false)
            if (file3 == null) {
                val logTag4 = this::class.java.simpleName
                Log.e("PAS-$logTag4", "$fileName2 file doesn't exist")
                return false
            }
            // The classifier receives the jalbevan IDs from the metadata cache.
            val ids = labelManager.getJalbevanIDs()
            val size2 = Size(260, 260)
            // Besides the file, the boolean (false here, true for FoodNet HNN) is the only
            // difference between the two classifier setups.
            val recognizer: TFLiteRecognizer = ImageClassifier(false, size2, ids)
            recognizer.loadModelFile(file3)
            // Loading a classifier replaces any earlier fallbackDetector and leaves detector
            // untouched.
            fallbackDetector = recognizer
            return true
        }
        if (fileType == FoodNetHnnModel.INSTANCE) {
            val fileName3 = "jalbevan_FoodNet_HNN.$version.jalbevan"
            val logTag5 = this::class.java.simpleName
            val logMessage3 = "Initializing $fileName3"
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$logTag5", logMessage3)
            }
            val file4 = SdkFileManager.findFileOfType(fileManager, context, FoodNetHnnModel.INSTANCE, allowFallback = false)
            if (file4 == null) {
                val logTag6 = this::class.java.simpleName
                Log.e("PAS-$logTag6", "$fileName3 file doesn't exist")
                return false
            }
            val ids = labelManager.getJalbevanIDs()
            val size3 = Size(260, 260)
            val recognizer: TFLiteRecognizer = ImageClassifier(true, size3, ids)
            recognizer.loadModelFile(file4)
            fallbackDetector = recognizer
            return true
        }
        if (fileType == YoloModel.INSTANCE) {
            val fileName4 = "jalbevan_FoodNet_Yolo.$version.jalbevan"
            val logTag7 = this::class.java.simpleName
            val logMessage4 = "Initializing $fileName4"
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$logTag7", logMessage4)
            }
            val file5 = SdkFileManager.findFileOfType(fileManager, context, YoloModel.INSTANCE, allowFallback = false)
            if (file5 == null) {
                val logTag8 = this::class.java.simpleName
                Log.e("PAS-$logTag8", "$fileName4 file doesn't exist")
                return false
            }
            val size4 = Size(320, 320)
            val yoloDetector = ObjectDetector(size4)
            yoloDetector.loadModelFile(file5)
            detector = yoloDetector
            return true
        }
        // Reached for any FoodModel not matched above, with its name in the message.
        throw IllegalArgumentException("No known file type: " + fileType.name)
    }

    /**
     * The suffix returned to the base class, matching the ending of each model file name logged
     * above.
     */
    override fun getConfigSuffix(): String {
        return "jalbevan"
    }
}
