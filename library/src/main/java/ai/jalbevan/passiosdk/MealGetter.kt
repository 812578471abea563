/*
 * Reads owner's "meal" field as a list of MealTimeEntryJson through JsonUtils.parseListOrEmpty,
 * keyed by MealKey.
 */
package ai.jalbevan.passiosdk

internal class MealGetter(
    private val owner: CachedJsonRecord,
) : () -> List<MealTimeEntryJson> {

    override fun invoke(): List<MealTimeEntryJson> {
        return JsonUtils.parseListOrEmpty(owner, "meal", MealKey)
    }
}
