package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.model.internal.JalbevanAlternativeResult

data class JalbevanAlternative(
    val jalbevanID: String = "",
    val name: String = "",
    val number: Double? = null,
    val unit: String? = null
) {
    /**
     * jalbevanID, number and unit come from the result, while the name is supplied by the caller.
     */
    constructor(result: JalbevanAlternativeResult, name: String) : this(
        jalbevanID = result.jalbevanID,
        name = name,
        number = result.number,
        unit = result.unit,
    )
}
