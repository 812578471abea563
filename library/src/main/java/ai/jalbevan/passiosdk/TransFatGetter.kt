/*
 * Returns the value of the trans fat amount, or null when the nutrients have no trans fat entry.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class TransFatGetter(private val nutrients: JalbevanNutrients) : () -> Double? {
    override fun invoke(): Double? {
        return nutrients.transFat()?.value
    }
}
