/*
 * Returns the value of the vitamin D amount, or null when the nutrients have no vitamin D entry.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class VitaminDGetter(private val nutrients: JalbevanNutrients) : () -> Double? {
    override fun invoke(): Double? {
        return nutrients.vitaminD()?.value
    }
}
