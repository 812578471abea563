/*
 * Creates a TFLiteRecognizer on demand: an ObjectDetector for the given input size, loaded from an
 * encrypted asset path.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Size

internal class SizedModelFactory(private val size: Size,
                                private val context: Context,
                                private val path: String) : () -> TFLiteRecognizer {

    override fun invoke(): TFLiteRecognizer {
        val result = ObjectDetector(size)
        // The model is loaded before the detector is returned, so callers get a recognizer that is
        // ready to use.
        result.loadEncryptedAssetViaCache(context, path)
        return result
    }
}
