/*
 * Defers to calories() on the nutrients object each call, returning its nullable UnitEnergy
 * unchanged.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitEnergy
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class NutrientCaloriesLookup(
    private val nutrients: JalbevanNutrients
) : Function0<UnitEnergy?> {
    override fun invoke(): UnitEnergy? = nutrients.calories()
}
