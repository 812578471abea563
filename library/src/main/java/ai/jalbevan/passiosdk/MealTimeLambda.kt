/*
 * Reads "mealTime"; getString throws JSONException when the key is absent.
 */
package ai.jalbevan.passiosdk

internal class MealTimeLambda(private val item: ActionJson) : () -> String {
    override fun invoke(): String {
        return item.getString("mealTime")
    }

}
