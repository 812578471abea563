/*
 * Supplies the product JSON's "country" string via JsonUtils.getStringOrNull.
 */
package ai.jalbevan.passiosdk

internal class CountryGetter(private val input : ProductJson) : () -> Any? {
    override fun invoke(): Any? {
        return JsonUtils.getStringOrNull(input, "country")
    }
}
