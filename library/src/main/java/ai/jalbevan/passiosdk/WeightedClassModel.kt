/*
 * Smooths per-class observation vectors into scores. Each update first stores in threshold the
 * cross-entropy of the observation against the current scores, divided by ln(numClasses). It then
 * moves each score toward the observation by a gain that depends on a decaying per-class count.
 */
package ai.jalbevan.passiosdk

import kotlin.math.ln

internal class WeightedClassModel(numClasses: Int,
                                   val initialWeight: Float,
                                   private val learningRate: Float,
                                   private val smoothing: Float) : ClassificationFilter(numClasses) {



    constructor(numClasses: Int) : this(numClasses, 0.1f, 0.3f, 0.3f)

    private val uniformProbability = 1.0f / numClasses
    var counts = FloatArray(numClasses) { initialWeight }

    var probabilities = FloatArray(numClasses) { uniformProbability }
        private set

    init {
        scores = FloatArray(numClasses) { uniformProbability }
    }

    fun update(observation: FloatArray) {
        // A mismatched length logs a warning and leaves all state untouched.
        if (observation.size != numClasses) {
            val className = WeightedClassModel::class.java.simpleName
            PasLog.warn(className, "Measurement array length does not match number of classes")
            return
        }
        var crossEntropy = 0.0f
        for (index in 0 until numClasses) {
            crossEntropy += -ln(observation[index]) * scores[index]
        }
        // The normalizer is ln(numClasses): with 4 classes it is about 1.386, and uniform 0.25
        // scores against a uniform 0.25 observation give a threshold of 1.0. A zero observation
        // entry against a positive score makes the result infinite.
        val maxEntropy = -ln(1.0f / numClasses)

        threshold = crossEntropy / maxEntropy

        for (index in 0 until numClasses) {
            counts[index] += learningRate
            // With the defaults, the first update gives counts 0.4 and lerp 0.4/0.7 ≈ 0.571, and
            // counts then shrinks to about 0.171. The next update gives lerp ≈ 0.611.
            val lerp: Float = counts[index] / (counts[index] + smoothing)
            // Holds the observation minus the score as it was before this update moved it.
            probabilities[index] = (observation[index] - scores[index])

            scores[index] += lerp * (observation[index] - scores[index])
            counts[index] *= (1 - lerp)
        }
    }

}
