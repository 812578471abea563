package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class MonounsaturatedFatLookup(
    private val nutrients: JalbevanNutrients
) : Function0<UnitMass?> {
    /**
     * May return null when the nutrient is absent.
     */
    override fun invoke(): UnitMass? = nutrients.monounsaturatedFat()
}
