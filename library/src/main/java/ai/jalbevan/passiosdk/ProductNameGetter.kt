/*
 * Reads the "name" string of a PortionWeightJson through JsonUtils.getStringOrNull.
 */
package ai.jalbevan.passiosdk

internal class ProductNameGetter(private val source: PortionWeightJson) : () -> String? {
    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(source, "name")
    }
}
