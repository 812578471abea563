package ai.jalbevan.passiosdk.passiofood.data.model.internal

/**
 * Label is computed once on first access; the fields never change, so it stays valid.
 */
internal data class CondimentResult(
    val jalbevanID: String,
    val numberOfUnits: Double,
    val unit: String?,
    val size: String?
) {
    /**
     * Creates a human-readable label to represent the condiment.
     * [size] [unit] or [size] or [unit]
     */
    val label: String
            by lazy { if (size != null && unit != null) "$size $unit" else size ?: unit ?: "No Label" }
}
