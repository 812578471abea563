/*
 * Turns the raw response of a one-day meal-plan fetch into a flat list of JalbevanMealPlanItem and
 * hands it to onResult. A failure is logged and still answered with an empty list, so the consumer
 * gets a callback either way. retry re-issues the same fetch with the stored arguments and the
 * same onResult.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem
import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo

/**
 * The constructor values are kept only so that retry can rebuild the identical request.
 */
internal class MealPlanCallback(
    private val day: Int,
    private val planId: String,
    private val source: String?,
    private val onResult: (List<JalbevanMealPlanItem>) -> Unit,
    private val useCache: Boolean,
) : ResultCallback<Any?> {

    override fun onError(message: String, code: Int) {
        SdkLogger.logError(MealPlanService::class.java.simpleName, "Could not fetch meal plan $planId for day $day: $message")
        // An empty list also stands for failure, so the consumer cannot tell an error apart from a
        // day with no meals.
        onResult(emptyList())
    }

    override fun retry() {
        MealPlanService.fetchMealPlanByLabel(day, planId, source, onResult, useCache)
    }

    override fun onSuccess(result: Any?) {
        // The cast assumes a successful result is a String, and any other type throws
        // ClassCastException here.
        val dayJson = MealPlanDayJson(result as String)
        val out = ArrayList<JalbevanMealPlanItem>()
        // Items are flattened meal group by meal group in order. Each item takes the day number
        // and title from the day, and its meal time is parsed from its group's label.
        for (mealObj in dayJson.meals) {
            for (item in mealObj.meals) {
                // An empty shortName falls back to displayName. The flag passed to
                // JalbevanFoodDataInfo records which name was used.
                val hasShort = item.shortName.isNotEmpty()
                val name = if (hasShort) item.shortName else item.displayName
                out.add(
                    JalbevanMealPlanItem(
                        dayIndex = dayJson.dayNumber,
                        dayTitle = dayJson.dayTitle,
                        mealTime = MealPlanService.parseMealTime(mealObj.mealTimeLabel),
                        foodData = JalbevanFoodDataInfo(
                            name,
                            item.brandName,
                            item.iconId,
                            item.score,
                            item.scoredName,
                            item.labelId,
                            item.type,
                            item.resultId,
                            hasShort,
                            SearchNutritionMapper.toPreview(item.nutritionPreview),
                            item.tags,
                        ),
                    )
                )
            }
        }
        // onResult runs once after all items are built. A day with no meals yields an empty list.
        onResult(out)
    }
}
