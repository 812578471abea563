/*
 * Parses a JSON array of meal plans into JalbevanMealPlan objects for the callback. Each element
 * needs mealPlanTitle, mealPlanLabel and a macroTargets object with integer carbs, protein and
 * fat. An error yields an empty list, and retry repeats the request through MealPlanService with
 * the same callback and cache flag.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlan
import org.json.JSONArray

internal class MealPlanResponseHandler2(
    private val mealPlanCallback: (List<JalbevanMealPlan>) -> Unit,
    val useCache: Boolean
) : ResultCallback<Any> {

    override fun onSuccess(result: Any) {
        // The result must be a String holding a JSON array.
        val mealPlanArray = JSONArray(result as String)
        val mealPlans: MutableList<JalbevanMealPlan> = ArrayList()
        for (i in 0 until mealPlanArray.length()) {
            val mealPlanObject = mealPlanArray.getJSONObject(i)
            val name = mealPlanObject.getString("mealPlanTitle")
            val label = mealPlanObject.getString("mealPlanLabel")
            val macroTargets = mealPlanObject.getJSONObject("macroTargets")
            mealPlans.add(
                JalbevanMealPlan(
                    name, label, macroTargets.getInt("carbs"), macroTargets.getInt("protein"), macroTargets.getInt("fat")
                )
            )
        }
        mealPlanCallback.invoke(mealPlans)
    }

    override fun onError(message: String, responseCode: Int) {
        val tag = MealPlanService::class.java.simpleName
        SdkLogger.error(tag, "Could not fetch meal plans: $message")
        mealPlanCallback.invoke(emptyList())
    }

    override fun retry() {
        MealPlanService.getInstance()!!.fetchMealPlanList(mealPlanCallback, useCache)
    }

}
