/*
 * Turns a nullable meal plan name into a meal plan list for the stored callback, handing non-null
 * names to MealPlanApi.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlan

class MealPlanCallback2(
    private val callback: (List<JalbevanMealPlan>) -> Unit, private val forceRefresh: Boolean
) : (String?) -> Unit {
    override fun invoke(mealPlanName: String?) {
        // A null name answers at once with an empty list and skips the fetch.
        if (mealPlanName == null) {
            callback.invoke(emptyList())
            return
        }
        MealPlanApi.fetchMealPlans(mealPlanName, forceRefresh, callback)
    }
}
