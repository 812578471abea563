/*
 * Reads "unit" from its ParsedJsonObject2 through JsonUtils.getStringOrNull.
 */
package ai.jalbevan.passiosdk

internal class UnitReader(
    private val outerKlass: ParsedJsonObject2
) : Function0<String?> {
    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(outerKlass, "unit")
    }
}
