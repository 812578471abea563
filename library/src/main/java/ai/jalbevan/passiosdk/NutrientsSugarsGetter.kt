/*
 * Supplies the sugars value of the given nutrients, read only when invoked.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class NutrientsSugarsGetter(private val nutrients: JalbevanNutrients) : Function0<Any?> {
    override fun invoke(): Any? {
        return nutrients.sugars()
    }
}
