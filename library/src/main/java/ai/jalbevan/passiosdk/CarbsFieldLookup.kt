/*
 * Reads the "carbs" entry of the source JSON as a nullable Double on each call.
 */
package ai.jalbevan.passiosdk

internal class CarbsFieldLookup(
    private val source: LazyParsedJsonObject
) : () -> Double? {
    override fun invoke(): Double? = JsonUtils.getDoubleOrNull(source, "carbs")
}
