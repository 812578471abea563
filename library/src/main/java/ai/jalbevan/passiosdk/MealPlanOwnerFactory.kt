package ai.jalbevan.passiosdk

/**
 * Builds a CachedJsonObject from one JSON string; used as the element factory for "mealPlanDays".
 */
internal object MealPlanOwnerFactory : (String) -> CachedJsonObject {
    override fun invoke(p0: String) = CachedJsonObject(p0)
}
