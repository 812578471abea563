/*
 * Defers reading vitamin B6 until invoked and returns whatever nutrients.vitaminB6() gives,
 * possibly null.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class VitaminB6Getter(val nutrients: JalbevanNutrients): Function0<UnitMass?> {
    @Override
    override fun invoke(): UnitMass? {
        return nutrients.vitaminB6()
    }
}
