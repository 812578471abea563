/*
 * Builds an ImageClassifier for the given size and items, loads the named encrypted asset into it
 * through the cache, then returns it.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Size

internal class ImageAnalyzerStarter(
    private val size: Size,
    private val items: ArrayList<String>,
    private val context: Context,
    private val name: String
): () -> ImageClassifier {

    override fun invoke(): ImageClassifier {
        val classifier: ImageClassifier = ImageClassifier(true, size, items)
        classifier.loadEncryptedAssetViaCache(context, name)
        return classifier
    }

}
