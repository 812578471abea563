/*
 * On each call, creates an ObjectDetectionProcessor for the given size and loads the encrypted
 * model at modelPath into it.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Size

class ModelFactory(
    private val size: Size,
    private val context: Context,
    private val modelPath: String
) : () -> TFLiteRecognizer? {
    override fun invoke(): TFLiteRecognizer? = ObjectDetectionProcessor(size).also {
        it.loadEncryptedAsset(context, modelPath)
    }
}
