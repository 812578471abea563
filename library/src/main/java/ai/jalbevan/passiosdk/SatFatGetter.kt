/*
 * Defers the satFat lookup on the wrapped nutrients until the function is invoked.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class SatFatGetter(private val nutrients: JalbevanNutrients) : () -> Any? {
    override fun invoke(): Any? {
        return nutrients.satFat()
    }
}
