package ai.jalbevan.passiosdk

/**
 * Reads the "dinner" field as a Meal, built through MealFactory; null when absent.
 */
internal class MealReader(private val owner: CachedJsonObject) : () -> ParsedJsonPayload? {
    override fun invoke(): ParsedJsonPayload? = getObjectOrNull(owner, "dinner", MealFactory)
}
