package ai.jalbevan.passiosdk

/**
 * The snack is optional, so the result is nullable; MealFactory builds it.
 */
internal class SnackGetter(private val parent: MealPlanOwner): () -> Meal? {
    override fun invoke(): Meal? = parent.getObjectOrNull("snack", MealFactory)
}
