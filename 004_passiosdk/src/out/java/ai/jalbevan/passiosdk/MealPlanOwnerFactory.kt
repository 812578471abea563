package ai.jalbevan.passiosdk

/**
 * Builds a MealPlanOwner from one JSON string; used as the element factory for "mealPlanDays".
 */
object MealPlanOwnerFactory : (String) -> MealPlanOwner {
    override fun invoke(p0: String) = MealPlanOwner(p0)
}
