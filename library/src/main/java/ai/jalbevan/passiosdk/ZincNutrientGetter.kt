/*
 * Wraps the zinc lookup on a JalbevanNutrients as a no-argument function, so the possibly null
 * value is read only when invoked.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class ZincNutrientGetter(private val nutrients: JalbevanNutrients) : ()-> UnitMass?{

    override fun invoke(): UnitMass? {
        return nutrients.zinc()
    }

}
