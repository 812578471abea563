package ai.jalbevan.passiosdk.passiofood.data.model.internal

/**
 * number and unit default to null, so an alternative may give only jalbevanID.
 */
data class JalbevanAlternativeResult(
    val jalbevanID: String,
    val number: Double? = null,
    val unit: String? = null
)
