package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class MonounsaturatedFatLookup(
    private val nutrients: JalbevanNutrients
) : Function0<Double?> {
    /**
     * Returns a non-null Double although the function type allows null.
     */
    override fun invoke(): Double = nutrients.monounsaturatedFat()
}
