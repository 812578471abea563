/*
 * Builds float arrays of length size. values and baselineValues start at 1/size and paramDValues
 * at paramD. The short constructor uses 0.1, 0.3 and 0.3.
 */
package ai.jalbevan.passiosdk

internal class FloatWeights(
    val size: Int,
    private val paramD: Float,
    val paramE: Float,
    val paramF: Float
) {
    constructor(size: Int) : this(size, 0.1f, 0.3f, 0.3f)

    var values: FloatArray = FloatArray(0)
    var scale: Float = 1.0f
    /**
     * Size 4 gives 0.25 per slot. This is declared above init, so it is set before the arrays read
     * it.
     */
    private val baseline: Float = 1.0f / size
    val paramDValues: FloatArray
    val baselineValues: FloatArray

    init {
        this.paramDValues = FloatArray(size) { paramD }
        this.baselineValues = FloatArray(size) { baseline }
        this.values = FloatArray(size) { baseline }
    }
}
