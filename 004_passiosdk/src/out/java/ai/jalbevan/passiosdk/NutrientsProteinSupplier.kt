package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

/**
 * Defers nutrients.protein() until invoked, so the value is read then.
 */
class NutrientsProteinSupplier(private val nutrients: JalbevanNutrients) : () -> Double? {
    override fun invoke(): Double? {
        return nutrients.protein()
    }
}
