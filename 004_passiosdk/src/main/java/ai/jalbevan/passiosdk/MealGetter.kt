package ai.jalbevan.passiosdk

internal class MealGetter(
    private val owner: CachedJsonRecord,
) : () -> List<LazyJsonObject2> {

    override fun invoke(): List<LazyJsonObject2> {
        // This reads the "meal" list with MealKey and returns it untyped.
        return JsonUtils.parseListOrEmpty(owner, "meal", MealKey)
    }
}
