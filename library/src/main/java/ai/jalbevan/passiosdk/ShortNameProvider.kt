/*
 * Reads shortName as a string, giving null when the field is missing.
 */
package ai.jalbevan.passiosdk

// Provider for shortName field
internal class ShortNameProvider(private val source: LazyJsonObject4) : Function0<Any?> {
    override fun invoke(): Any? = JsonUtils.getStringOrNull(source, "shortName")
}
