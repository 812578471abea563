package ai.jalbevan.passiosdk

internal class FloatWeights(
    private val size: Int,
    private val paramD: Float,
    private val paramE: Float,
    private val paramF: Float
) {
    /**
     * The default parameters are 0.1, 0.3 and 0.3.
     */
    constructor(size: Int) : this(size, 0.1f, 0.3f, 0.3f)

    var values: FloatArray = FloatArray(0)
    private var scale: Float = 1.0f
    /**
     * A uniform share, so size 4 gives 0.25 per slot; float division by size 0 gives Infinity.
     */
    private val baseline: Float = 1.0f / size
    private val paramDValues: FloatArray
    private val baselineValues: FloatArray

    init {
        this.paramDValues = FloatArray(size) { paramD }
        this.baselineValues = FloatArray(size) { baseline }
        this.values = FloatArray(size) { baseline }
    }
}
