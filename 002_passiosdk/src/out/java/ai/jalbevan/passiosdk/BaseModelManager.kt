/*
 * Holds model state shared by subclasses: the detection and classification processors, barcode
 * settings, text recognizer and KNN matcher. Subclasses supply the model name and the check for
 * whether a model file is configured. listMissingModels walks the file manager's required file
 * types and returns labels for those not configured, and as a side effect it recreates the barcode
 * scanner settings and text recognizer.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher
import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import android.content.Context
import android.util.Log
import com.google.mlkit.vision.text.TextRecognizer
import java.io.FileNotFoundException

internal abstract class BaseModelManager(
    val labelManager: JalbevanMetadataStore,
    val fileManager: NutritionFileManager
) {

    var objectDetectionProcessor: TFLiteRecognizer<List<ObjectDetectionCandidate>>? = null
    var classificationProcessor: TFLiteRecognizer<List<ClassificationCandidate>>? = null

    var sdkSettings: SdkSettings? = null
    var textRecognizer: TextRecognizer? = null
    var knnMatcher: KNNMatcher? = null

    abstract val modelName: String

    abstract fun isModelConfigured(
        context: Context,
        fileType: ModelFileType,
        version: Int
    ): Boolean

    open fun listMissingModels(
        context: Context,
        version: Int
    ): List<String> {

        val missingModels = mutableListOf<String>()

        // Dataset files are never reported as missing.
        for (fileType in fileManager.requiredFileTypes) {
            if (fileType == DatasetFileType.instance) {
                continue
            }
            // A file type named X with version 3 and modelName M gives the label "X.3.M".
            val label = "${fileType.name}.$version.$modelName"
            if (isModelConfigured(context, fileType, version)) {
                SdkLogger.info(javaClass.simpleName, "$label configured")
                continue
            }
            // A type counts as present when either it or its parent type is configured; only types
            // with no configured fallback are reported.
            val parent = fileType.parent
            if (parent == null) {
                missingModels.add(label)
                continue
            }
            if (isModelConfigured(context, parent, version)) {
                SdkLogger.info(javaClass.simpleName, "$label configured using alternative ${fileType.parent?.name}")
                continue
            }
            missingModels.add(label)
        }

        // This runs on every call, replacing any earlier settings.
        this.sdkSettings = BarcodeScannerFactory.createBarcodeScanner()

        val previousRecognizer = this.textRecognizer
        this.textRecognizer = TextRecognizerProvider.createTextRecognizer()
        // The old recognizer is closed only when the provider returned a different instance, so a
        // reused instance stays open.
        if (previousRecognizer !== this.textRecognizer) {
            previousRecognizer?.close()
        }

        return missingModels
    }

    /**
     * Only FileNotFoundException is turned into null; any other exception from the block
     * propagates.
     */
    inline fun <T> loadAsset(name: String, initBlock: () -> T): T? {
        return try {
            initBlock()
        } catch (e: FileNotFoundException) {
            Log.e(javaClass.simpleName, "Asset $name not found!")
            null
        }
    }

    /**
     * Throws if called before the object detector has been set.
     */
    fun getDetectorInputWidth(): Int {
        return objectDetectionProcessor?.inputSize?.width
            ?: throw IllegalStateException("Object detector was not initialized!")
    }

}
