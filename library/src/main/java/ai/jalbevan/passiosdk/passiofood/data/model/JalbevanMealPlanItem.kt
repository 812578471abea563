/*
 * Places one JalbevanFoodDataInfo meal on a numbered, titled day at a given meal time.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

data class JalbevanMealPlanItem(
    val dayNumber: Int,
    val dayTitle: String,
    val mealTime: JalbevanMealTime,
    val meal: JalbevanFoodDataInfo
)
