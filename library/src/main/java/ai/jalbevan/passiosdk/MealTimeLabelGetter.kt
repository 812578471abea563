/*
 * Returns the "mealTimeLabel" string from the given meal node each time it is called.
 */
package ai.jalbevan.passiosdk

internal class MealTimeLabelGetter(private val mealTimeNode: MealJsonObject) : () -> String {
    override fun invoke(): String =
        mealTimeNode.getString("mealTimeLabel")
}
