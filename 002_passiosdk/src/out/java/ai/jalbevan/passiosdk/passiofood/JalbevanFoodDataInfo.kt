package ai.jalbevan.passiosdk.passiofood

/**
 * Jalbevan Food Data. Use this class to extract information about a recognized food item.
 */
public data class JalbevanFoodDataInfo(
    /**
     * Name of the detected food item
     */
    val foodName: String,
    /**
     * The brand name of the food
     */
    val brandName: String,
    /**
     * iconId to serve the thumbnail image of the food item.
     */
    val iconID: String,
    val score: Double,
    val scoredName: String,
    val labelId: String,
    val type: String,
    val resultId: String,
    val isShortName: Boolean,
    val nutritionPreview: JalbevanSearchNutritionPreview,
    val tags: List<String>?,
)
