/*
 * Supplies the nutrition JSON's "quantity" as a Double via JsonUtils.getDoubleOrNull.
 */
package ai.jalbevan.passiosdk

internal class QuantityLazyValue(private val input : NutritionJson) : () -> Any? {
    override fun invoke(): Any? {
        return JsonUtils.getDoubleOrNull(input, "quantity")
    }
}
