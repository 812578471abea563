/*
 * When invoked, reads the "portionQuantity" key of a PortionJson through
 * JsonUtils.getDoubleOrNull.
 */
package ai.jalbevan.passiosdk

internal class PortionQuantitySupplier(private val holder: PortionJson) : Function0<Double?> {
    override fun invoke(): Double? = JsonUtils.getDoubleOrNull(holder, "portionQuantity")
}
