/*
 * Supplies a MealTimeEntryJson's "mealTimeLabel" string when invoked, typically as a lazy
 * initializer.
 */
package ai.jalbevan.passiosdk

internal class MealTimeLabelLazy(private val json: MealTimeEntryJson) : Function0<String> {

    override fun invoke(): String = json.getString("mealTimeLabel")
}
