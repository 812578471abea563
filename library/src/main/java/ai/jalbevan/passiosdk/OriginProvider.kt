/*
 * Supplies a food item's "origin" field, parsed into a list of sourced JSON entries, or null.
 */
package ai.jalbevan.passiosdk

internal class OriginProvider(
    private val source: JsonFoodItem,
) : () -> List<SourcedJson>? {
    /**
     * Parsing reruns on every call, since nothing is cached.
     */
    override fun invoke(): List<SourcedJson>? {
        // Parses the "origin" entries with OriginEntryFactory.
        return JsonUtils.parseListOrNull(
            source,
            "origin",
            StringToSourcedJsonRef,
        )
    }
}
