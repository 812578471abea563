/*
 * Reads the "alternateNames" array as strings and returns an empty list when the array is absent
 * or its conversion gives null.
 */
package ai.jalbevan.passiosdk

internal class AlternateNamesLookup(private val source: ParsedJsonObject) : () -> List<String> {
    override fun invoke(): List<String> {
        val array = JsonUtils.getJSONArrayOrNull(source, "alternateNames")
        return (if (array == null) null else JsonUtils.toStringList(array)) ?: emptyList()
    }
}
