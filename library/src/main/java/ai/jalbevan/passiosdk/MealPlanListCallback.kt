/*
 * Parses a meal-plan JSON array into JalbevanMealPlan objects for callback; parse and request
 * failures are logged and delivered as an empty list. onComplete requires TokenService.instance
 * and calls fetchToken with TokenForwarder and NullTokenCallback wrappers around a
 * FetchMealPlansLambda that holds the same callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlan

import android.util.Log

import org.json.JSONArray

internal class MealPlanListCallback(
    val callback: (List<JalbevanMealPlan>) -> Unit,
) : Callback {

    override fun onSuccess(result: Any?) {
        // result must be a String: the cast sits outside the try, so anything else throws instead
        // of reaching the empty-list fallback.
        val json = result as String
        try {
            val mealPlans: ArrayList<JalbevanMealPlan> = ArrayList<JalbevanMealPlan>()
            val mealPlanArray = JSONArray(json)

            for (i in 0 until mealPlanArray.length()) {
                val jsonObject = mealPlanArray.getJSONObject(i)
                val name = jsonObject.getString("mealPlanTitle")
                val label = jsonObject.getString("mealPlanLabel")

                // Each macro is read as an integer from the nested macroTargets object; a missing
                // field in any entry sends the whole response to the catch and discards the plans
                // parsed so far.
                val carbs = jsonObject.getJSONObject("macroTargets").getInt("carbs")
                val protein = jsonObject.getJSONObject("macroTargets").getInt("protein")
                val fat = jsonObject.getJSONObject("macroTargets").getInt("fat")

                mealPlans.add(JalbevanMealPlan(name, label, carbs, protein, fat))
            }

            callback(mealPlans)
        } catch (ex: Exception) {
            Log.e("PAS-${MealPlanService::class.java.simpleName}", ex.message ?: "")
            callback(emptyList())
        }
    }

    override fun onError(message: String, errorCode: Int) {
        Log.e("PAS-${MealPlanService::class.java.simpleName}", "Could not fetch meal plans: $message")
        callback(emptyList())
    }

    override fun onComplete() {
        val fetchMealPlans = FetchMealPlansLambda(callback)
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(fetchMealPlans), NullTokenCallback(fetchMealPlans))
    }
}
