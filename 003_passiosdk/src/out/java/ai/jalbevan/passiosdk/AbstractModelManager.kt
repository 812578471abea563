/*
 * Checks which model files for one index are available, and holds the recognizers that are used
 * once they are loaded. findUnconfiguredModels walks the file types from the provider and leaves
 * each check to the subclass through isModelConfigured. When a file is missing it tries the node's
 * parent as an alternative before reporting the file. After the checks it also creates the barcode
 * scanner and the text recognizer. The other recognizer fields start as null, and getDetectorWidth
 * needs objectDetector to be set before it is called.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher
import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import android.content.Context
import android.util.Log
import com.google.mlkit.vision.text.TextRecognizer
import java.io.FileNotFoundException

abstract class AbstractModelManager(
    val labelManager: MetadataCache,
    val fileManager: RequiredFilesProvider
) {
    var objectDetector: TFLiteRecognizer<List<ObjectDetectionCandidate>>? = null
    var classifier: TFLiteRecognizer<List<ClassificationCandidate>>? = null
    var dataSource: BarcodeScannerWrapper? = null
    var textRecognizer: TextRecognizer? = null
    var knnMatcher: KNNMatcher? = null

    abstract fun getModelKey(): String
    abstract fun isModelConfigured(
        context: Context,
        nameOfFileToVerify: TreeNode,
        index: Int
    ): Boolean

    open fun findUnconfiguredModels(context: Context, index: Int): List<String> {
        val unconfiguredModels = mutableListOf<String>()
        for (nameOfFileToVerify in fileManager.getFileTypes()) {
            if (nameOfFileToVerify == MetadataItemType.DatasetModule) continue
            // Joins the type name, the index and the subclass model key, so type X at index 0 with
            // key K gives X.0.K.
            val key = "${nameOfFileToVerify.name}.$index.${getModelKey()}"
            if (isModelConfigured(context, nameOfFileToVerify, index)) {
                PasLog.info(
                    this::class.java.simpleName, "$key configured"
                )
            } else {
                // A type with no parent has no fallback and is reported at once. Otherwise the key
                // is reported only when the parent is also unconfigured.
                if (nameOfFileToVerify.parent == null) {
                    unconfiguredModels.add(key)
                } else if (isModelConfigured(context, nameOfFileToVerify.parent!!, index)) {
                    PasLog.info(
                        this::class.java.simpleName,
                        "$key configured using alternative ${nameOfFileToVerify.parent?.name}"
                    )
                } else {
                    unconfiguredModels.add(key)
                }
            }
        }
        // These are created on every call, even when models are reported missing.
        dataSource = BarcodeScannerFactory.createBarcodeScanner()
        textRecognizer = TextRecognizerFactory.createRecognizer()
        return unconfiguredModels
    }

    /**
     * Only FileNotFoundException is logged and turned into null. Any other exception from
     * initBlock propagates to the caller.
     */
    inline fun <T> loadAssetOrNull(name: String, initBlock: () -> T): T? =
        try {
            initBlock()
        } catch (e: FileNotFoundException) {
            Log.e(this::class.java.simpleName, "Asset $name not found!")
            null
        }

    fun getDetectorWidth(): Int {
        return objectDetector?.getInputSize()?.width
            ?: throw IllegalStateException("Object detector was not initialized!")
    }
}
