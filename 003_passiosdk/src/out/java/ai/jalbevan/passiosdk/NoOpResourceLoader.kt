/*
 * Sets up a model manager that needs no model files. Asking it for unconfigured models installs a
 * barcode scanner and a text recognizer, then returns an empty list.
 */
package ai.jalbevan.passiosdk

import android.content.Context

/**
 * A resource loader that needs no model files
 */
internal class NoOpResourceLoader(metadataCache: MetadataCache, requiredFiles: RequiredFilesProvider?) : AbstractModelManager(metadataCache, requiredFiles) {
    override fun findUnconfiguredModels(context: Context, amount: Int): List<String> {
        setClassifier(BarcodeScannerFactory.createBarcodeScanner())
        setTextRecognizer(TextRecognizerFactory.createRecognizer())
        return emptyList()
    }

    override val modelKey: String
        get() = ""

    /**
     * Throws on every call, so callers must not query single files here.
     */
    override fun isModelConfigured(context: Context, fileType: TreeNode, amount: Int): Boolean {
        throw IllegalAccessException("Should not be invoked")
    }
}
