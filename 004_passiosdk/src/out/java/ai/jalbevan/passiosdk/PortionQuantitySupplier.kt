package ai.jalbevan.passiosdk

/**
 * Reads "portionQuantity" from source each time it is invoked, nothing cached.
 */
class PortionQuantitySupplier(private val source: PortionJsonObject) : () -> Double? {
    override fun invoke(): Double? {
        return JsonUtils.getDoubleOrNull(source, "portionQuantity")
    }
}
