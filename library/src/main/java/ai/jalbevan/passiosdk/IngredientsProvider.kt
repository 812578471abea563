/*
 * Reads the optional "ingredients" string from the branded info JSON when invoked.
 */
package ai.jalbevan.passiosdk

internal class IngredientsProvider(private val source: BrandedInfoJson) : () -> String? {
    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(source, "ingredients")
    }
}
