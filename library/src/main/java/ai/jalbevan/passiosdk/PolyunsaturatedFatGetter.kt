/*
 * Function object that returns the nutrients' polyunsaturated fat value, typed as Any?, on each
 * call.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class PolyunsaturatedFatGetter (private val nutrients: JalbevanNutrients) : () -> Any? {
  override fun invoke(): Any? {
    return nutrients.polyunsaturatedFat()
  }
}
