package ai.jalbevan.passiosdk

internal object MealKey : Function1<String, LazyJsonObject2> {
	/**
	 * Builds a LazyJsonObject2 from a JSON string for field parsing.
	 */
	override fun invoke(json: String): LazyJsonObject2 = LazyJsonObject2(json)
}
