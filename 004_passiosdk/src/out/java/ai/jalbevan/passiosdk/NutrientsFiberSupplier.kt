package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

/**
 * Defers nutrients.fibers() until invoked, so the value is read then.
 */
class NutrientsFiberSupplier(private val nutrients: JalbevanNutrients) : () -> Double? {
    override fun invoke(): Double? {
        return nutrients.fibers()
    }
}
