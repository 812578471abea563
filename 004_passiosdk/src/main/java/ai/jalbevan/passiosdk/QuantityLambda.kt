package ai.jalbevan.passiosdk

internal class QuantityLambda(private val quantitySource: LazyJsonObject5) : () -> Double? {
    /**
     * Reads "quantity" through getDoubleOrNull each time it is invoked.
     */
    override fun invoke(): Double? = JsonUtils.getDoubleOrNull(quantitySource, "quantity")
}
