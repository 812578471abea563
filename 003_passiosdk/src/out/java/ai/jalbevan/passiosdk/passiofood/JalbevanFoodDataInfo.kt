/*
 * Immutable search result record that pairs a food's names, icon, score and identifiers with a
 * nutrition preview and optional tags.
 */
package ai.jalbevan.passiosdk.passiofood

data class JalbevanFoodDataInfo(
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
