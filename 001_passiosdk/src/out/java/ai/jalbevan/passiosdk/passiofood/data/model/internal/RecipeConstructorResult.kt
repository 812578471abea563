/*
 * Pairs a jalbevanID with a number and unit, none of them nullable.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

data class RecipeConstructorResult(val jalbevanID: String, val number: Double, val unit: String)
