/*
 * Bundles calorie and macronutrient figures with a serving quantity and unit and a weight quantity
 * and unit.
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
    val weightQuantity: Double
)
