/*
 * Reads the "calories" entry of the source JSON as a nullable Double on each call.
 */
package ai.jalbevan.passiosdk

internal class CaloriesFieldLookup(
    private val source: LazyParsedJsonObject
) : Function0<Double?> {
    override fun invoke(): Double? = JsonUtils.getDoubleOrNull(source, "calories")
}
