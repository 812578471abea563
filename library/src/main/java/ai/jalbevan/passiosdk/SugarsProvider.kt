/*
 * Supplies the sugars value of the given nutrients on demand; the value may be null.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class SugarsProvider(
    val nutrients: JalbevanNutrients
) : () -> UnitMass? {
    override fun invoke(): UnitMass? = nutrients.sugars()
}
