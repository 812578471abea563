/*
 * Keeps a per-class confidence vector that each update pulls toward the new observation. Each
 * class weight grows by smoothing, sets a gain against priorStrength, and then shrinks by that
 * gain.
 */
package ai.jalbevan.passiosdk

import kotlin.math.ln

class PosteriorWeights(
    size: Int,
    private val initialWeight: Float,
    private val smoothing: Float,
    private val priorStrength: Float,
) : CandidateFilter(size) {

    private var weights = FloatArray(size) { initialWeight }
    private var residuals = FloatArray(size) { 1f / size }
    private val uniformWeight = 1f / size

    constructor(size: Int) : this(size, 0.1f, 0.3f, 0.3f)

    init {
        confidences = FloatArray(size) { uniformWeight }
    }

    fun update(observation: FloatArray) {
        // A mismatched length is logged, and the state stays unchanged.
        if (observation.size != size) {
            PasLog.warn(javaClass.simpleName, "Measurement array length does not match number of classes")
            return
        }

        var weighted = 0f
        for (i in 0 until size) {
            weighted += -ln(observation[i]) * confidences[i]
        }
        // With 4 classes, an observation of 0.25 each and uniform confidences, the scale works out
        // to ln4/ln4 = 1.
        scale = weighted / -ln((1f / size).toDouble()).toFloat()

        for (i in 0 until size) {
            weights[i] += smoothing
            val weign = weights[i]
            // With the defaults, the first update gives weight 0.4 and gain 0.4/0.7 ≈ 0.57, and
            // the weight then falls to about 0.17.
            val kGain = weign / (weign + priorStrength)      // ★ K
            residuals[i] = observation[i] - confidences[i]   // ★ innovation

            confidences[i] += residuals[i] * kGain  // ★ confidence update
            weights[i] *= (1 - kGain)               // ★ uncertainty update
        }
    }
}
