/*
 * Immutable record holding one food result's identifiers, names, score and nutrition preview; only
 * tags and concerns may be null.
 */
package ai.jalbevan.passiosdk.passiofood

/**
 * As a data class, equality and hashing compare every constructor field.
 */
data class JalbevanFoodDataInfo(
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
    val tags: List<String>?,
    val concerns: List<Int>?
)
