/*
 * Supplies the product JSON's "ingredients" string via JsonUtils.getStringOrNull.
 */
package ai.jalbevan.passiosdk

internal class IngredientsGetter(private val input : ProductJson) : () -> Any? {
    override fun invoke(): Any? {
        return JsonUtils.getStringOrNull(input, "ingredients")
    }
}
