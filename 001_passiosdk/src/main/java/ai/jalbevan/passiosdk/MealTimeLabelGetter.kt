package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class MealTimeLabelGetter(private val mealTimeNode: MealJsonObject) : () -> String {
    /**
     * Throws JSONException when "mealTimeLabel" is absent.
     */
    override fun invoke(): String =
        (this@MealTimeLabelGetter.mealTimeNode as JSONObject).getString("mealTimeLabel")
}
