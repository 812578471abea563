/*
 * Handles a meal plans fetch. Completion requests an auth token feeding a meal plans callback,
 * success parses a JSON array into meal plans, and error or parse failure passes an empty list.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlan
import android.util.Log
import org.json.JSONArray

internal class MealPlansResponseHandler(
    private val callback: MealPlansHandler
) : ResultCallback2 {

    override fun onError(message: String, code: Int) {
        Log.e(
            "PAS-${MealTimeParser::class.java.simpleName}",
            "Could not fetch meal plans: $message"
        )
        callback(emptyList())
    }

    override fun onComplete() {
        // Both the token success path and the token error path are routed into a MealPlansCallback
        // built around the same handler.
        val mealPlansCallback = MealPlansCallback(callback)
        // If no token service instance has been created, this throws instead of calling back.
        val service = AuthTokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")

        service.requestToken(
            TokenCallbackAdapter4(mealPlansCallback),
            ErrorNullCallback(mealPlansCallback)
        )
    }

    override fun onSuccess(result: Any?) {
        val rawResult = result as String

        try {
            val jsonArray = JSONArray(rawResult)
            val mealPlans: MutableList<JalbevanMealPlan> = ArrayList()

            var index = 0
            val size = jsonArray.length()
            while (index < size) {
                val jsonObject = jsonArray.getJSONObject(index++)
                // Each element needs mealPlanTitle, mealPlanLabel and a macroTargets object with
                // integer carbs, protein and fat, such as {"carbs":50,"protein":30,"fat":20}. One
                // missing key throws, and the whole result becomes an empty list rather than a
                // partial one.
                mealPlans.add(
                    JalbevanMealPlan(
                        jsonObject.getString("mealPlanTitle"),
                        jsonObject.getString("mealPlanLabel"),
                        jsonObject
                            .getJSONObject("macroTargets")
                            .getInt("carbs"),
                        jsonObject
                            .getJSONObject("macroTargets")
                            .getInt("protein"),
                        jsonObject
                            .getJSONObject("macroTargets")
                            .getInt("fat")
                    )
                )
            }

            callback(mealPlans)

        } catch (throwable: Exception) {
            Log.e(
                "PAS-${MealTimeParser::class.java.simpleName}",
                throwable.message ?: ""
            )
            callback(emptyList())
        }
    }
}
