/*
 * Exposes the vitaminEAdded mass as a function; each call reads it again and may return null.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class VitaminEAddedNutrientGetter(private val nutrients: JalbevanNutrients): () -> UnitMass? {
    override fun invoke(): UnitMass? {
        return nutrients.vitaminEAdded()
    }
}
