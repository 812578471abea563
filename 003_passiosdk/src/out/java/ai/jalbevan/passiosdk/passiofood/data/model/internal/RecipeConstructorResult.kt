/*
 * Holds a jalbevanID paired with a required numeric amount and unit string.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

internal data class RecipeConstructorResult(
    val jalbevanID: String,
    val number: Double,
    val unit: String,
)
