/*
 * A label detector with no config suffix and no label names. Collecting labels sets up the
 * inherited barcode classifier and text recognizer. isLabelConfigured must never be reached,
 * because it always throws.
 */
package ai.jalbevan.passiosdk

import android.content.Context

internal class EmptyFileTypeLoader(
    metadataCache: JalbevanMetadataCache,
    fileSetProvider: SdkFileSetProvider
) : AbstractLabelDetector(metadataCache, fileSetProvider) {

    override fun getConfigSuffix(): String = ""

    override fun isLabelConfigured(
        context: Context,
        fileType: FoodModel,
        i: Int
    ): Boolean {
        throw IllegalAccessException("Should not be invoked")
    }

    override fun collectLabelNames(
        context: Context,
        i: Int
    ): List<String> {
        // Both inherited detectors are assigned on every call, even though the returned label list
        // is always empty.
        classifier = BarcodeScannerFactory.createScanner()
        textRecognizer = TextRecognizerLoader.getTextRecognizer()

        val empty: List<String> = emptyList()
        return empty
    }
}
