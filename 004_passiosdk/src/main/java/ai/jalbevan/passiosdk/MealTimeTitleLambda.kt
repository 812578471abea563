package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class MealTimeTitleLambda(private val source: MealTimeEntryJson) :
    () -> String {
    /**
     * The source must be a JSONObject. getString throws when "mealTimeTitle" is absent.
     */
    override fun invoke() = (source as JSONObject).getString("mealTimeTitle")
}
