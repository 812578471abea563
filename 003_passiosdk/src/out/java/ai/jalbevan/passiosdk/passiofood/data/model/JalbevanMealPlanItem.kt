/*
 * Pairs one meal's food data with its meal time and the numbered, titled plan day.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

/**
 * Being a data class, two items are equal when all four fields match.
 */
data class JalbevanMealPlanItem (
    val dayNumber: Int,
    val dayTitle: String,
    val mealTime: JalbevanMealTime,
    val meal: JalbevanFoodDataInfo,
)
