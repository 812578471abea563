package ai.jalbevan.passiosdk

/**
 * Reads a meal-plan day's "dinner" meal (null when absent), beside BreakfastSupplier, JsonFieldReaderTwo
 * (lunch) and SnackGetter.
 */
internal class MealReader(private val owner: CachedJsonObject) : () -> ParsedJsonPayload? {
    override fun invoke(): ParsedJsonPayload? = getObjectOrNull(owner, "dinner", ParsedJsonPayloadFactory)
}
