/*
 * Supplies the added sugars value of the given nutrients, read only when invoked.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class SugarsAddedGetter(private val nutrients: JalbevanNutrients) : Function0<Any?> {
    override fun invoke(): Any? {
        return nutrients.sugarsAdded()
    }
}
