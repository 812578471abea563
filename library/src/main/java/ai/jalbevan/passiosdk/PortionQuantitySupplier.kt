/*
 * Each call reads "portionQuantity" from source as a nullable Double through getDoubleOrNull.
 */
package ai.jalbevan.passiosdk

internal class PortionQuantitySupplier(private val source: LazyParsedJsonObjectTwo) : () -> Double? {
    override fun invoke(): Double? {
        return source.getDoubleOrNull("portionQuantity")
    }
}
