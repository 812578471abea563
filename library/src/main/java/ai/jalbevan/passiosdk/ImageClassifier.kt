/*
 * Runs an image classification model on a bitmap and turns its output into labelled candidates.
 * recognize packs the bitmap's RGB channels into inputBuffer and runs the interpreter with two
 * output arrays. It then takes one of two paths. Either it returns the single top-scoring label,
 * or, when asked, it passes the scores through the per-instance bayesState filter and reports up
 * to three smoothed labels or a background candidate. The filter and the lazily allocated output
 * arrays live on the instance, so smoothing carries over between successive calls.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK

import android.graphics.Bitmap
import android.util.Log
import android.util.Size

import kotlin.math.ln
import kotlin.math.min

class ImageClassifier(isQuantized: Boolean, inputSize: Size, labels: List<String>) : TFLiteRecognizer(isQuantized, inputSize, labels, 104857600L) {
    /**
     * Allocated on the first recognize call and reused afterwards. It is bound to output index 1,
     * and both result paths read only this array.
     */
    val scoreOutput = lazy(ListSizeGetter(labels))
    val probabilityOutput = lazy(NutrientCountSupplier(labels))
    /**
     * Holds the estimate, the per-class covariance and the scale between calls, so each smoothed
     * call builds on the earlier ones.
     */
    internal val bayesState = FloatWeights(labels.size)
    override fun recognize(
        bitmap: Bitmap,
        list: List<*>?
    ): List<ClassificationCandidate> {
        // The bitmap must already match inputSize. Pixels are copied using the bitmap's width as
        // the stride but are read back using inputSize.width.
        bitmap.getPixels(pixelValues, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Rewinding lets the same buffer be refilled from position 0 on every call.
        inputBuffer.rewind()

        for (i in 0 until inputSize.height) {
            for (j in 0 until inputSize.width) {
                val pixel = pixelValues[i * inputSize.width + j]
                // Each ARGB pixel yields red, green and blue in that order, and alpha is dropped.
                if (quantized) {
                    // Quantized model
                    inputBuffer.put((pixel shr 16 and 0xFF).toByte())
                    inputBuffer.put((pixel shr 8 and 0xFF).toByte())
                    inputBuffer.put((pixel and 0xFF).toByte())
                } else {
                    // Float model
                    inputBuffer.putFloat(((pixel shr 16 and 0xFF) - imageMean) / imageStd)
                    inputBuffer.putFloat(((pixel shr 8 and 0xFF) - imageMean) / imageStd)
                    inputBuffer.putFloat(((pixel and 0xFF) - imageMean) / imageStd)
                }
            }
        }

        val inputs = arrayOf(inputBuffer)
        val outputMap: Map<Int, Any> = mapOf(
            Pair(0, probabilityOutput.value as Array<FloatArray>),
            Pair(1, scoreOutput.value as Array<FloatArray>)
        )

        interpreter.runForMultipleInputsOutputs(inputs, outputMap)
        // Smoothing runs only when the first list element is the Boolean true. A null list or a
        // non-Boolean first element takes the plain path, and an empty list throws on get(0).
        val useSmoothing = list?.get(0) as? Boolean
        val result: List<ClassificationCandidate> = if (useSmoothing == true) {
            val state = bayesState
            val observation = (scoreOutput.value as Array<FloatArray>)[0]
            val numClasses = state.size
            // On a length mismatch only a warning is logged, the filter is left unchanged, and
            // candidates come from the previous estimate.
            if (observation.size != numClasses) {
                val message = "Measurement array length does not match number of classes"
                Log.w(
                    "PAS-" + ClassNameUtils.simpleNameOf(
                        FloatWeights::class.java,
                        "this::class.java.simpleName",
                        "tag",
                        message,
                        "message"
                    ),
                    message
                )
            } else {
                // Cross-entropy of the observation against the estimate, relative to a uniform distribution
                var crossEntropy = 0.0f
                // The scale uses the estimate from before this call's update. With 4 classes, an
                // estimate and observation of 0.25 each give 4·(ln 4·0.25) = ln 4, so the scale is
                // 1.
                for (i in 0 until numClasses) {
                    crossEntropy = -ln(observation[i]) * state.values[i] + crossEntropy
                }
                state.scale = crossEntropy / -ln(1.0f / state.size)
                // Per-class Kalman update of the smoothed estimate
                for (i in 0 until state.size) {
                    val covariance = state.paramDValues
                    val predicted = covariance[i] + state.paramE
                    covariance[i] = predicted
                    // Example: a covariance of 0.5 plus a paramE of 0.5 gives a prediction of 1.0.
                    // With a paramF of 1.0 the gain is 0.5, so an estimate of 0.2 and an
                    // observation of 0.6 become 0.4, and the covariance returns to 0.5.
                    val gain = predicted / (predicted + state.paramF)
                    val estimate = state.values
                    // Stores the observation minus the estimate from before the update.
                    state.baselineValues[i] = observation[i] - estimate[i]
                    val previous = estimate[i]
                    estimate[i] = (observation[i] - previous) * gain + previous
                    covariance[i] = (1 - gain) * covariance[i]
                }
            }

            // Classes whose smoothed estimate reaches the threshold, best three at most
            val candidates = ArrayList<Pair<Int, Float>>()
            val estimates = state.values
            for (index in estimates.indices) {
                val value = estimates[index]
                if (value >= 0.0005f) {
                    candidates.add(Pair(index, value))
                }
            }
            val paired: Pair<Float?, List<FilterCandidate>> = if (candidates.isEmpty()) {
                // With no candidates the scale is set to 1.0, which fails the test below and
                // yields the background result.
                Pair(1.0f, emptyList())
            } else {
                // The top three are taken after sorting with PairSecondComparator.
                candidates.sortWith(PairSecondComparator())
                val top = candidates.subList(0, min(3, candidates.size))
                Pair(state.scale, top.map { FilterCandidate(it.first, it.second) })
            }
            // Labels are reported only when the scale is below -ln(0.5), about 0.693. A zero
            // observation can make the scale infinite or NaN, and both fail this test.
            if ((paired.first as Number).toFloat() < -ln(0.5)) {
                paired.second.map { ClassificationCandidate(labels[it.index], it.confidence) }
            } else listOf(ClassificationCandidate(JalbevanSDK.BKG_JALBEVAN_ID, 1.0f))
        } else {
            val outputs = (scoreOutput.value as Array<FloatArray>)[0].withIndex()
            // This path leaves bayesState untouched. An empty score row makes maxByOrNull return
            // null, and the !! then throws.
            val best = outputs.maxByOrNull { it.value }!!
            listOf(ClassificationCandidate(labels[best.index], (scoreOutput.value as Array<FloatArray>)[0][best.index]))
        }
        return result
    }
}
