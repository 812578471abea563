/*
 * Returns the calcium mass of the wrapped nutrients each time it is called, or null when there is
 * none.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class CalciumGetter(private val nutrients: JalbevanNutrients) : Function0<UnitMass?> {

    override operator fun invoke() = nutrients.calcium()
}
