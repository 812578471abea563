/*
 * Pairs an optional name and optional preparation text with ingredient data and a macros summary.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo

data class JalbevanGeneratedMealPlanRecipe(
    val name: String?,
    val preparation: String?,
    val ingredients: List<JalbevanFoodDataInfo>,
    val macros: JalbevanGeneratedMealPlanMacros
)
