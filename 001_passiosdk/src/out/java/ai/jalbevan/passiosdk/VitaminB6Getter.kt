/*
 * Defers reading vitaminB6 from the given nutrients until the function is invoked.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class VitaminB6Getter(private val nutrients: JalbevanNutrients
  ) : () -> Any? {
    override fun invoke(): Any? {
      return nutrients
        .vitaminB6()
    }
}
