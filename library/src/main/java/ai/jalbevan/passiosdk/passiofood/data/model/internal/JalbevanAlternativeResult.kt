package ai.jalbevan.passiosdk.passiofood.data.model.internal

/**
 * Only jalbevanID is required; number and unit default to null.
 */
data class JalbevanAlternativeResult(
    val jalbevanID : String,
    val number: Double? = null,
    val unit: String? = null
)
