/*
 * Holds an amount's number, unit and size, and builds a label from size and unit the same way as
 * the default amount label.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

internal data class FoodRecipeAmountResult(
    val number: Double,
    val unit: String?,
    val size: String?
) {
    val label by lazy {
        if (size != null && unit != null) {
            "$size $unit"
        } else {
            // Size "1" with a null unit gives "1"; the number never appears in the label.
            size ?: unit ?: "No Label"
        }
    }
}
