package ai.jalbevan.passiosdk

internal class SessionUserReader(private val sessionJsonOwner: SessionJson) : Function0<List<CachedJsonObject>?> {
	/**
	 * Parses each "mealPlanDays" entry into a MealPlanOwner.
	 */
	override fun invoke(): List<CachedJsonObject>? = parseObjectList(sessionJsonOwner, "mealPlanDays", MealPlanOwnerFactory)
}
