/*
 * Bundles a JalbevanFoodItem with a date string and result type; action and mealTime may be null
 * when absent.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

data class JalbevanRecognitionItem(
    val foodItem: JalbevanFoodItem,
    val date: String,
    val action: JalbevanLogAction?,
    val mealTime: JalbevanMealTime?,
    val resultType: JalbevanFoodResultType
)
