/*
 * Calls nutrients.fibers() on every invoke, so the mass is read at call time, not at construction.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class NutrientsFiberSupplier(private val nutrients: JalbevanNutrients) : () -> UnitMass? {
    override fun invoke(): UnitMass? {
        return nutrients.fibers()
    }
}
