/*
 * Holds a food's nutrient values plus serving and weight amounts, each amount paired with its unit
 * string.
 */
package ai.jalbevan.passiosdk.passiofood

/**
 * Calories is an Int while the other nutrients are Doubles, so fractional calories cannot be
 * stored.
 */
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
){
}
