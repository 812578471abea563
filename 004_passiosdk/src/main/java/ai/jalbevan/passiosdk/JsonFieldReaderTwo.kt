package ai.jalbevan.passiosdk

internal class JsonFieldReaderTwo(
	private val propertyReaderOwner: CachedJsonObject
) : Function0<ParsedJsonPayload?> {
	/**
	 * Reads the "lunch" field as a Meal, built through MealFactory.
	 */
	override fun invoke(): ParsedJsonPayload? = getObjectOrNull<ParsedJsonPayload>(propertyReaderOwner, "lunch", MealFactory)
}
