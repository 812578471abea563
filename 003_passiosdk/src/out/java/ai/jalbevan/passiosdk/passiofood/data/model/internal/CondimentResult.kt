/*
 * Holds a condiment match's ID, quantity, unit and size, and derives a display label from the unit
 * and size.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

data class CondimentResult(
    val jalbevanID: String,
    val numberOfUnits: Double,
    val unit: String?,
    val size: String?
) {
    val label: String by lazy {
        // For example, size "large" with unit "cup" gives "large cup", and both null gives "No
        // Label"; the label is computed once, on first use.
        if (size == null) {
            unit ?: "No Label"
        } else if (unit != null) {
            "$size $unit"
        } else {
            size
        }
    }
}
