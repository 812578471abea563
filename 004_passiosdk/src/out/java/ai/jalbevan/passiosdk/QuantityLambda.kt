package ai.jalbevan.passiosdk

class QuantityLambda(private val quantitySource: LazyJsonObject5) : () -> Any? {
    /**
     * Reads "quantity" through getDoubleOrNull each time it is invoked.
     */
    override fun invoke(): Any? = JsonUtils.getDoubleOrNull(quantitySource, "quantity")
}
