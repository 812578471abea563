package ai.jalbevan.passiosdk.passiofood.data.model.internal

/**
 * Unlike JalbevanAlternativeResult, quantity and unit are both required here.
 */
data class RecipeConstructorResult(
    /**
     * The JalbevanID.
     */
    val jalbevanID: String,
    /**
     * Serving quantity
     */
    val number: Double,

    /**
     * Serving unit
     */
    val unit: String
)
