/*
 * Builds an ImageClassifier from the given size and labels, then loads the named model from
 * assets. Its shape fits loadAsset's initBlock, which turns a FileNotFoundException into null.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Size

internal class DetectorFactoryLambda(
    private val size: Size,
    private val labels: ArrayList<String>,
    private val context: Context,
    private val name: String
) : () -> TFLiteRecognizer? {
    override fun invoke(): TFLiteRecognizer? {
        val detector: TFLiteRecognizer = ImageClassifier(false, size, labels)
        detector.loadModelFromAssets(context, name)
        return detector
    }
}
