package ai.jalbevan.passiosdk

internal object MealKey : Function1<String, MealTimeEntryJson> {
	/**
	 * Builds a MealTimeEntryJson from a JSON string for field parsing.
	 */
	override fun invoke(json: String): MealTimeEntryJson = MealTimeEntryJson(json)
}
