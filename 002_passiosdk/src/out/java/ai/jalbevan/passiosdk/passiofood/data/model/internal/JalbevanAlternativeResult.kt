package ai.jalbevan.passiosdk.passiofood.data.model.internal

/**
 * Quantity and unit are both optional and default to null.
 */
data class JalbevanAlternativeResult(
    /**
     * The JalbevanID.
     */
    val jalbevanID: String,
    /**
     * The serving quantity.
     */
    val number: Double? = null,
    /**
     * The serving unit.
     */
    val unit: String? = null
)
