package ai.jalbevan.passiosdk

internal class SessionUserReader(private val sessionJsonOwner: SessionJson) : Function0<List<CachedJsonObject>?> {
	/**
	 * Parses each "mealPlanDays" entry into a CachedJsonObject.
	 */
	override fun invoke(): List<CachedJsonObject>? = JsonUtils.parseListOrNull(sessionJsonOwner, "mealPlanDays", MealPlanOwnerFactory)
}
