/*
 * Reads "quantity" from the wrapped portion JSON as a Double, or null.
 */
package ai.jalbevan.passiosdk

internal class QuantityLambda(private val quantitySource: FoodPortionJson) : () -> Double? {
    override fun invoke(): Double? = JsonUtils.getDoubleOrNull(quantitySource, "quantity")
}
