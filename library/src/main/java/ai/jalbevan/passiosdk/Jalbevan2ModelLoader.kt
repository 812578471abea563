/*
 * Turns a model type into a loaded TFLite recognizer and stores it on the base class. It finds the
 * file through SdkFileManager, reads it into a buffer, rewinds it, loads it into the recognizer
 * and attaches an Interpreter built with that recognizer's options. A missing file logs an error
 * and returns false. The name-provider type loads nothing and only checks that labels exist, while
 * FoodNetHnn and unknown types throw. The HnnEnV2 classifier takes its label list at construction,
 * so labelManager must be configured first.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Log
import android.util.Size

import org.tensorflow.lite.Interpreter

/**
 * Loads jalbevan2 models by dataset type: SSD and Yolo set detector, HnnEnV2 sets fallbackDetector.
 */
internal class Jalbevan2ModelLoader(
    labelManager: JalbevanMetadataCache,
    fileManager: SdkFileSetProvider
) : AbstractLabelDetector(labelManager, fileManager) {

    override fun isLabelConfigured(
        context: Context,
        fileType: FoodModel,
        nameValue: Int
    ): Boolean {
        var detectionModel: TFLiteRecognizer? = null
        if (fileType == SsdHnnModel.INSTANCE) {
            // The path only appears in log messages; for example, nameValue 2 gives
            // jalbevan_FoodNet_SSD_HNN.2.jalbevan2.
            val filePath = "jalbevan_FoodNet_SSD_HNN.$nameValue.${getConfigSuffix()}"
            val tag = "PAS-" + this::class.java.simpleName
            // The Initializing line is logged only when CounterHolder.counter is nonzero; the
            // missing-file error is always logged.
            if (CounterHolder.counter != 0) {
                Log.i(tag, "Initializing $filePath")
            }
            // The SSD lookup leaves allowFallback at its default, while the HnnEnV2 and Yolo
            // lookups pass false.
            var file = SdkFileManager.findFileOfType(
                fileManager, context,
                fileType
            )
            if (file == null) {
                Log.e(tag, "$filePath file doesn't exist")
                return false
            }
            // Built with 360×360; Yolo uses 320×320 and HnnEnV2 uses 260×260.
            detectionModel = ObjectDetectionProcessor(Size(360, 360))
            val buffer = readFileToBuffer(file)
            // Rewinding resets the read position to zero, so loadModel and the Interpreter both
            // read the model from its start.
            buffer.rewind()
            detectionModel.loadModel(buffer)
            detectionModel.interpreter = Interpreter(buffer, detectionModel.createOptions())
            this.detector = detectionModel
        } else if (fileType == HnnEnV2Model.INSTANCE) {
            val filePath = "jalbevan_FoodNet_HNN_ENv2.$nameValue.${getConfigSuffix()}"
            val tag = "PAS-" + this::class.java.simpleName
            if (CounterHolder.counter != 0) {
                Log.i(tag, "Initializing $filePath")
            }
            var file = SdkFileManager.findFileOfType(
                fileManager, context,
                fileType, allowFallback = false
            )
            if (file == null) {
                Log.e(tag, "$filePath file doesn't exist")
                return false
            }
            // The label list is passed as is; an empty list is not rejected here, unlike in the
            // name-provider branch.
            val labelNames = labelManager.getJalbevanIDs()
            detectionModel = ImageClassifier(false, Size(260, 260), labelNames)
            val buffer = readFileToBuffer(file)
            buffer.rewind()
            detectionModel.loadModel(buffer)
            detectionModel.interpreter = Interpreter(buffer, detectionModel.createOptions())
            this.fallbackDetector = detectionModel
        } else if (fileType == FoodNetHnnModel.INSTANCE) {
            throw IllegalStateException("jalbevan_FoodNet_HNN not supported as jalbevan2 model")
        } else if (fileType == YoloModel.INSTANCE) {
            val filePath = "jalbevan_FoodNet_Yolo.$nameValue.${getConfigSuffix()}"
            val tag = "PAS-" + this::class.java.simpleName
            if (CounterHolder.counter != 0) {
                Log.i(tag, "Initializing $filePath")
            }
            var file = SdkFileManager.findFileOfType(
                fileManager, context,
                fileType, allowFallback = false
            )
            if (file == null) {
                Log.e(tag, "$filePath file doesn't exist")
                return false
            }
            detectionModel = ObjectDetector(Size(320, 320))
            val buffer = readFileToBuffer(file)
            buffer.rewind()
            detectionModel.loadModel(buffer)
            detectionModel.interpreter = Interpreter(buffer, detectionModel.createOptions())
            this.detector = detectionModel
        } else if (fileType == MetadataNameProvider.INSTANCE) {
            val labelNames = labelManager.getJalbevanIDs()
            // This branch loads no file; it only checks that labelManager has labels and then
            // returns true.
            if (labelNames.isEmpty()) {
                throw IllegalArgumentException("Label manager did not call configure()")
            }
        } else {
            throw IllegalArgumentException("No known file type: " + fileType.name)
        }
        return true
    }

    /**
     * Ends the logged file names, e.g. "jalbevan_FoodNet_Yolo.3.jalbevan2" when nameValue is 3.
     */
    override fun getConfigSuffix(): String = "jalbevan2"
}
