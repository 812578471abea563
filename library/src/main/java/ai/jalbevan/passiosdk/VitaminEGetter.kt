/*
 * Returns the vitamin E amount of the given nutrients as a UnitMass, or null, on each call.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class VitaminEGetter(private val nutrients: JalbevanNutrients): () -> UnitMass? {
    override fun invoke(): UnitMass? = nutrients.vitaminE()
}
