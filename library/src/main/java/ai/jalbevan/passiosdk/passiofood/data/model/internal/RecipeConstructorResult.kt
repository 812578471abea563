package ai.jalbevan.passiosdk.passiofood.data.model.internal

/**
 * Unlike JalbevanAlternativeResult, number and unit are required here and never null.
 */
internal data class RecipeConstructorResult(
    val jalbevanID : String,
    val number: Double,
    val unit: String
)
