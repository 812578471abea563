package ai.jalbevan.passiosdk

internal class BreakfastSupplier(
    private val dataSource: MealPlanOwner
) : () -> Meal? {

    /**
     * Gives null when no breakfast object can be read.
     */
    override fun invoke(): Meal? =
        PropertyReader.getObjectOrNull(dataSource, "breakfast", MealFactory)
}
