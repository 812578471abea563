/*
 * Wraps the vitamin K (dihydrophylloquinone) lookup on a nutrients object as a no-argument
 * function that returns a mass, which may be null.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class VitaminKGetter(private val nutrients: JalbevanNutrients): () -> UnitMass? {
    override fun invoke(): UnitMass? {
        return nutrients.vitaminKDihydrophylloquinone()
    }
}
