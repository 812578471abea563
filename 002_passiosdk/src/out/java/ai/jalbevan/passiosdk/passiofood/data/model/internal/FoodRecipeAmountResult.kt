package ai.jalbevan.passiosdk.passiofood.data.model.internal

/**
 * Amount of recipe.
 */
data class FoodRecipeAmountResult(
    /**
     * The serving quantity.
     */
    val number: Double,

    // Optional
    /**
     * The serving unit.
     */
    val unit: String?,

    /**
     * The serving size.
     */
    val size: String?
) {
    /**
     * "size unit" when both are set, else either one, else "No Label"; number is not included.
     */
    val label: String by lazy {
        if (size != null && unit != null) "$size $unit"
        else size ?: unit ?: "No Label"
    }
}
