/*
 * Reads the nullable "unit" string from the portion weight JSON on each call.
 */
package ai.jalbevan.passiosdk

internal class UnitLookup(
    private val json: PortionWeightJson
) : () -> String? {
    override fun invoke(): String? = JsonUtils.getStringOrNull(json, "unit")
}
