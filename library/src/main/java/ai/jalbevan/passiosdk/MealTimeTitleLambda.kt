package ai.jalbevan.passiosdk

internal class MealTimeTitleLambda(private val source: MealTimeEntryJson) :
    () -> String {
    /**
     * getString throws when "mealTimeTitle" is absent.
     */
    override fun invoke() = source.getString("mealTimeTitle")
}
