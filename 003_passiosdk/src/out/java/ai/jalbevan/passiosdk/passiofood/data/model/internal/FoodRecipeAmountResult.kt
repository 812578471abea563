/*
 * Holds one recipe amount, a number with an optional unit and size, and derives a text label from
 * the unit and size. Equality and hashing cover all three values.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

internal data class FoodRecipeAmountResult(
    val number: Double,
    val unit: String?,
    val size: String?
) {

    /**
     * Computed once, on first read. Size "small" with unit "bowl" gives "small bowl", and both
     * null give "No Label".
     */
    val label: String by lazy {
        when {
            size == null -> unit ?: "No Label"
            unit == null -> size
            else -> "$size $unit"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoodRecipeAmountResult) return false
        if (number != other.number) return false
        if (unit != other.unit) return false
        if (size != other.size) return false
        return true
    }

    override fun hashCode(): Int {
        var result = number.hashCode()
        result = 31 * result + (unit?.hashCode() ?: 0)
        result = 31 * result + (size?.hashCode() ?: 0)
        return result
    }
}
