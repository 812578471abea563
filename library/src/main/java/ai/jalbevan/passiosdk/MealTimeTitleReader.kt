/*
 * Returns the "mealTimeTitle" string from the meal JSON each time it is called.
 */
package ai.jalbevan.passiosdk

internal class MealTimeTitleReader(
    private val json: MealJsonObject
) : () -> String {
    override fun invoke() = json.getString("mealTimeTitle")
}
