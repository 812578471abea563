package ai.jalbevan.passiosdk.passiofood.data.model.internal

/**
 * Holds an input jalbevan ID and name; equality and hashing compare both fields.
 */
data class SynonymResult(
    val inputJalbevanID: String,
    val inputName: String,
)
