package ai.jalbevan.passiosdk

/**
 * Reads "portionSize" from source each time it is invoked, nothing cached.
 */
class PortionSizeSupplier(private val source: PortionJsonObject) : () -> String? {

    override fun invoke(): String? {
        val portion = JsonUtils.getStringOrNull(source, "portionSize")
        return portion
    }
}
