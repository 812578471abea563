/*
 * Exposes the carbs() value of a JalbevanNutrients object through a no-argument function call.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class CarbsGetter(
  private val p : JalbevanNutrients
) : ()->Any? {
  override fun invoke(): Any? {
    return p.carbs()
  }

}
