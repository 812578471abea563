/*
 * Builds a non-quantized ImageClassifier from the given input size and labels, and loads the named
 * model with loadEncryptedAsset before returning it.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Size

internal class DetectorInitializer (
  private val size: Size,
  private val labels: List<String>,
  private val context: Context,
  private val modelName: String,
  ) : () -> TFLiteRecognizer {

  override fun invoke(): TFLiteRecognizer {
    val recognizer =  ImageClassifier(
        isQuantized = false,
        inputSize = size,
        labels = labels
    )
    recognizer.loadEncryptedAsset(context, modelName)
    return recognizer
  }
}
