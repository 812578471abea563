/*
 * Pairs an input jalbevanID with its input name as one immutable value.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

internal data class SynonymResult(
    val inputJalbevanID: String,
    val inputName: String,
)
