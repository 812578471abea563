/*
 * Reads the optional "unit" string from the source, or returns null.
 */
package ai.jalbevan.passiosdk

internal class UnitGetter(private val source: LazyValueJson) : Function0<String?> {
    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(source, "unit")
    }
}
