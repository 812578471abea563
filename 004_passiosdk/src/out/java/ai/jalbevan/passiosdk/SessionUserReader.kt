package ai.jalbevan.passiosdk

class SessionUserReader(private val sessionJsonOwner: SessionJson) : Function0<List<MealPlanOwner>> {
	/**
	 * Parses each "mealPlanDays" entry into a MealPlanOwner.
	 */
	override fun invoke(): List<MealPlanOwner> = PropertyReader.parseObjectList(sessionJsonOwner, "mealPlanDays", MealPlanOwnerFactory)
}
