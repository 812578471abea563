/*
 * Each call builds a new ObjectDetector for the size and loads the named encrypted asset into it
 * from the context.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Size

class SizedContextLambda(
    private val size: Size,
    private val context: Context,
    private val modelName: String
) : () -> TFLiteRecognizer {
    override fun invoke(): TFLiteRecognizer {
        return ObjectDetector(size).apply {
            loadEncryptedAsset(context, modelName)
        }
    }
}
