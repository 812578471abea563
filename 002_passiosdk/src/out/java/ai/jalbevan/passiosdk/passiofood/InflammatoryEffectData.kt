package ai.jalbevan.passiosdk.passiofood

/**
 * Data class that holds information about the nutrient inflammatory effect
 * @param nutrient The nutrient type
 * @param amount The amount
 * @param unit The unit of the amount
 * @param inflammatoryEffectScore Inflammatory effect score for a given nutrient value.
 */
data class InflammatoryEffectData internal constructor(
    val nutrient: String,
    val amount: Double,
    val unit: String,
    val inflammatoryEffectScore: Double,
)
