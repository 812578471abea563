/*
 * Pairs an input jalbevanID with an input name, both required strings.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

data class SynonymResult(
    val inputJalbevanID: String,
    val inputName: String,
)
