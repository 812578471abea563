/*
 * Carries a nutrition summary: whole-number calories, decimal macronutrients, and serving and
 * weight amounts, each paired with a unit string.
 */
package ai.jalbevan.passiosdk.passiofood

data class JalbevanSearchNutritionPreview(
    val calories: Int,
    val carbs: Double,
    val protein: Double,
    val fat: Double,
    val fiber: Double,
    val servingUnit: String,
    val servingQuantity: Double,
    val weightUnit: String,
    val weightQuantity: Double,
)
