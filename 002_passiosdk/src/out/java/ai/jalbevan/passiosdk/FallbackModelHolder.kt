/*
 * A model holder that loads no model files. Asking it for missing models only creates a barcode
 * scanner and a text recognizer and always reports none missing, while the configured-model check
 * throws if called.
 */
package ai.jalbevan.passiosdk

import android.content.Context

class FallbackModelHolder(labelManager: JalbevanMetadataStore, fileManager: NutritionFileManager) : BaseModelManager(labelManager, fileManager) {

    override fun listMissingModels(context: Context, rawFileTypes: Int): List<String> {
        sdkSettings = BarcodeScannerFactory.createBarcodeScanner()
        textRecognizer = TextRecognizerProvider.createTextRecognizer()
        return emptyList()
    }

    override fun isModelConfigured(context: Context, fileType: ModelFileType, rawFileTypes: Int): Boolean {
        throw IllegalAccessException("Should not be invoked")
    }

    override fun getModelName(): String {
        return ""
    }
}
