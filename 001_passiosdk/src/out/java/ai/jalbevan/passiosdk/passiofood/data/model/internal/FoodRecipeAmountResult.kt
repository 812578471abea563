/*
 * Holds an amount and lazily joins size and unit into a label, falling back to "No Label".
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

data class FoodRecipeAmountResult(val number: Double, val unit: String?, val size: String?) {
    val label: String by lazy {
        if (size != null && unit != null)
            "$size $unit"
        else
            size ?: unit ?: "No Label"
    }
}
