/*
 * Groups six Double nutrient values: calories, protein, fiber, carbs, fat and sugar.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

data class JalbevanGeneratedMealPlanMacros(
    val calories: Double,
    val protein: Double,
    val fiber: Double,
    val carbs: Double,
    val fat: Double,
    val sugar: Double
)
