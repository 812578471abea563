package ai.jalbevan.passiosdk

class JsonFieldReaderTwo(
	private val propertyReaderOwner: MealPlanOwner
) : Function0<Meal?> {
	/**
	 * Reads the "lunch" field as a Meal, built through MealFactory.
	 */
	override fun invoke(): Meal? = PropertyReader.getObjectOrNull<Meal>(propertyReaderOwner, "lunch", MealFactory)
}
