/*
 * Builds an ImageClassifier for the given input size and labels, then loads the named encrypted
 * model asset into it before returning it.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Size

internal class LabeledModelFactory(
    private val size: Size,
    private val labels: List<String>,
    private val context: Context,
    private val modelName: String
) : () -> TFLiteRecognizer? {
    override fun invoke(): TFLiteRecognizer? {
        return ImageClassifier(true, size, labels).also {
            it.loadEncryptedAsset(context, modelName)
        }
    }
}
