package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Log

import com.google.mlkit.vision.text.TextRecognizer

import java.io.FileNotFoundException

/**
 * Parent class for all types of image classifiers/detectors based on jalbevan file system
 *
 * @param fileManager provides the models whose labels are checked
 */
internal abstract class AbstractLabelDetector internal constructor(
    val labelManager: JalbevanMetadataCache,
    val fileManager: SdkFileSetProvider
) {
    /**
     * These are all null until set; collectLabelNames fills classifier and textRecognizer.
     */
    var detector : TFLiteRecognizer? = null
    var fallbackDetector : TFLiteRecognizer? = null
    var classifier : BarcodeScannerWrapper? = null
    var textRecognizer : TextRecognizer? = null

    abstract fun getConfigSuffix() : String

    /**
     * Checks file system and assets for label configuration. If label is not configured, it will add it to missing labels
     *
     * @param context android context
     * @param metaDataEnd version suffix for file system lookup
     * @return List of missing labels
     */
    open fun collectLabelNames(context: Context, metaDataEnd: Int): List<String> {
        val missingLabels = mutableListOf<String>()
        // The excluded source is never checked or reported.
        fileManager.getModels().forEach {
            if (it == DatasetNameProvider.INSTANCE) {
                return@forEach
            }
            // For model "m", metaDataEnd 5 and suffix "x" this gives "m.5.x".
            val labelName  = "${it.name}.$metaDataEnd.${getConfigSuffix()}"
            if (isLabelConfigured(context, it, metaDataEnd)) {
                val simpleName = javaClass.simpleName
                // Logs only when logging is enabled; missing labels are returned rather than
                // logged.
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$simpleName", "$labelName configured")
                }
            } else if (it.fallback() == null) {
                missingLabels.add(labelName)
            } else {
                val fallback = it.fallback()!!
                if (isLabelConfigured(context, fallback, metaDataEnd)) {
                    val simpleName = javaClass.simpleName
                    val message = "$labelName configured using alternative ${it.fallback()?.name}"
                    if (CounterHolder.counter != 0) {
                        Log.i("PAS-$simpleName", message)
                    }
                } else {
                    missingLabels.add(labelName)
                }
            }
        }
        // Runs on every call, whether or not labels are missing, replacing any previous scanner
        // and recognizer.
        this.classifier = BarcodeScannerFactory.createScanner()

        textRecognizer = TextRecognizerLoader.getTextRecognizer()

        return missingLabels
    }

    /**
     * Checks if the label can be loaded.
     *
     * @param context android context
     * @param source pointer to model/label files
     * @param metaDataEnd version suffix for file system lookup
     */
    abstract fun isLabelConfigured(context: Context, source: FoodModel, metaDataEnd: Int): Boolean

    /**
     * Loads file from assets. If file not found, it will log an error and return null
     *
     * @param name asset file name
     * @param initBlock function which loads and builds the detector/classifiers
     */
    fun <T> loadAsset(name: String, initBlock: () -> T): T? {
        // Only FileNotFoundException is turned into null; any other exception from initBlock
        // propagates.
        return try {
            initBlock()
        } catch (e: FileNotFoundException) {
            Log.e(javaClass.simpleName, "Asset $name not found!")
            null
        }
    }

    /**
     * Returns the preferred width in pixels of the object detection image.
     * @throws IllegalStateException if the object detector has not been loaded.
     */
    fun getInputWidth(): Int {
        return detector?.inputSize?.width
            ?: throw IllegalStateException("Object detector was not initialized!")
    }
}
