/*
 * Immutable value holder for one food search result, with names, identifiers, a score and a
 * nutrition preview.
 */
package ai.jalbevan.passiosdk.passiofood

/**
 * Only tags may be null; generated equality and copy use all twelve properties.
 */
data class JalbevanFoodDataInfo (
    val refCode: String,
    val foodName: String,
    val brandName: String,
    val iconID: String,
    val score: Double,
    val scoredName: String,
    val labelId: String,
    val type: String,
    val resultId: String,
    val isShortName: Boolean,
    val nutritionPreview: JalbevanSearchNutritionPreview,
    val tags: List<String>?
)
