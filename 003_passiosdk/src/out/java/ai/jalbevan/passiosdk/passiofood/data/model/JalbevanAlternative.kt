/*
 * Holds one alternative entry with an ID, a name and an optional number and unit, built directly
 * or from an internal result.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.model.internal.JalbevanAlternativeResult

data class JalbevanAlternative(
    val jalbevanID: String = "",
    val name: String = "",
    val number: Double? = null,
    val unit: String? = null
) {

    /**
     * Copies ID, number and unit from the result, but the name comes from the caller.
     */
    constructor(result: JalbevanAlternativeResult, name: String) : this(
        jalbevanID = result.jalbevanID,
        name = name,
        number = result.number,
        unit = result.unit
    )
}
