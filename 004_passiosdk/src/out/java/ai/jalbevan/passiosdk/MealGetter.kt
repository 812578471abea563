package ai.jalbevan.passiosdk

internal class MealGetter(
    private val owner: CachedJsonRecord,
) : () -> Any? {

    override fun invoke(): Any? {
        // This reads the "meal" list with MealKey and returns it untyped.
        return parseObjectListOrEmpty(owner, "meal", MealKey)
    }
}
