/*
 * Turns one meal-plan day, received as a JSON string, into a flat list of JalbevanMealPlanItem and
 * hands that list to the stored callback. A failure is logged and reported to the callback as an
 * empty list. onComplete calls MealPlanService.fetchByLabel again with the same day, plan name,
 * locale, callback and refresh flag.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem

class MealPlanCallback internal constructor(
    private val day: Int,
    private val planName: String,
    private val locale: String,
    private val callback: (List<JalbevanMealPlanItem>) -> Unit,
    private val forceRefresh: Boolean
) : ResultCallback<String> {
    override fun onSuccess(result: String) {
        val day = DayJson(result)
        val items = mutableListOf<JalbevanMealPlanItem>()
        // Items keep the order of the meal times, and then of the foods within each meal time.
        day.meals.forEach { mealTime ->
            mealTime.meals.forEach { food ->
                val isCustom = food.shortName.isEmpty()
                // An empty short name marks a custom food, which uses its display name instead.
                // !isCustom is passed to JalbevanFoodDataInfo below.
                val name = if (isCustom) {
                    food.displayName
                } else {
                    food.shortName
                }

                val mealItem = JalbevanMealPlanItem(
                    day.dayNumber, day.dayTitle, MealPlanService.parseMealTime(mealTime.mealTimeLabel),
                    JalbevanFoodDataInfo(
                        name, food.brandName, food.iconId, food.score, food.scoredName,
                        food.labelId, food.type, food.resultId, !isCustom, food.nutritionPreview
                            .toNutritionPreview(), food.tags
                    )
                )
                items += mealItem
            }
        }
        callback(items)
    }

    override fun onError(message: String, code: Int) {
        val msg = "Could not fetch meal plan $planName for day $day: $message"
        PasLog.error(MealPlanService::class.java.simpleName, msg)
        // The callback still gets an answer on failure: an empty list.
        callback(emptyList())
    }

    override fun onComplete() {
        MealPlanService.fetchByLabel(day, planName, locale, callback, forceRefresh)
    }

}
