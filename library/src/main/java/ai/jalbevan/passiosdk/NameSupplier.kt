/*
 * Returns the "name" field, or null when JsonUtils.getStringOrNull finds none.
 */
package ai.jalbevan.passiosdk

internal class NameSupplier(
    private val json: ParsedJsonObject2
) : () -> String? {

    override fun invoke(): String? = JsonUtils.getStringOrNull(json, "name")
}
