/*
 * Runs a TFLite food classifier on one bitmap and turns its output into candidates. Pixels are
 * packed into the inherited input buffer, the interpreter fills two output tensors, and only the
 * logits are read back. A true first parameter routes logits through the shared top-K weighting
 * and an entropy gate; otherwise the single best label wins.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.bayes.BayesFilter
import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
import android.graphics.Bitmap
import android.util.Size
import kotlin.math.ln

internal class FoodClassifier(
    quantized: Boolean,
    inputSize: Size,
    labels: List<String>
) : TFLiteRecognizer(quantized, inputSize, labels, 100 * 1024 * 1024) {

    private val logits by lazy { TensorInitializer.createFloatMatrix(labels.size) }
    private val state by lazy { TensorInitializer.createFloatMatrix(labels.size) }

    private val bayes by lazy { BayesFilter(labels.size) }
    /**
     * Created eagerly and kept across calls, so each filtered recognition feeds it another frame
     * of logits.
     */
    private val topK = PosteriorWeights(labels.size)

    override fun recognize(
        bitmap: Bitmap,
        params: List<*>?
    ): List<ClassificationCandidate> {

        // Preprocess the image data: raw bytes for quantized models, otherwise
        // floats normalized with the image mean and standard deviation.
        bitmap.getPixels(intValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight())
        // Rewinding restarts writing at the buffer's start, so each call overwrites the previous
        // frame.
        imgData.rewind()
        for (i in 0 until inputSize.getWidth()) {
            for (j in 0 until inputSize.getHeight()) {
                val pixelValue = intValues[i * inputSize.getWidth() + j]
                if (isQuantized) {
                    imgData.put((0xFF and (pixelValue shr 16)).toByte())
                    imgData.put((0xFF and (pixelValue shr 8)).toByte())
                    imgData.put((0xFF and pixelValue).toByte())
                } else {
                    imgData.putFloat((((pixelValue shr 16) and 0xFF) - imageMean) / imageStd)
                    imgData.putFloat((((pixelValue shr 8) and 0xFF) - imageMean) / imageStd)
                    imgData.putFloat(((pixelValue and 0xFF) - imageMean) / imageStd)
                }
            }
        }

        val inputs = arrayOfNulls<Any>(1)
        inputs[0] = imgData

        // Output tensor 0 fills state and tensor 1 fills logits; only logits is used below.
        val outputs = mapOf(0 to state, 1 to logits)
        interpreter.runForMultipleInputsOutputs(inputs, outputs)


        // A null list or a non-Boolean first element falls to the argmax branch.
        return when (params?.get(0) as? Boolean) {
            true -> {
                topK.update(logits[0])
                val (entropy, weights) = topK.evaluate()
                // The threshold is ln 2, about 0.693; higher entropy yields the single fixed
                // background candidate instead.
                if (entropy < -ln(0.5)) {
                    weights.map {
                        ClassificationCandidate(
                            labels[it.index],
                            it.confidence
                        )
                    }
                } else
                    listOf(ClassificationCandidate("BKG0001", 1f))
            }
            else -> {
                // Example: logits [0.1, 0.7, 0.2] pick index 1 with confidence 0.7; the assertion
                // throws if there are no labels.
                val top = logits[0].mapIndexed { index, value -> index to value }.maxByOrNull { it.second }!!
                listOf(ClassificationCandidate(labels[top.first], logits[0][top.first]))
            }
        }
    }
}
