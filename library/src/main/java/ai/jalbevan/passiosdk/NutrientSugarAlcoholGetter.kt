/*
 * Returns the value of the sugar alcohol amount, or null when the nutrients have no sugar alcohol
 * entry.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class NutrientSugarAlcoholGetter(private val nutrients: JalbevanNutrients) : () -> Double? {
    override fun invoke(): Double? {
        return nutrients.sugarAlcohol()?.value
    }
}
