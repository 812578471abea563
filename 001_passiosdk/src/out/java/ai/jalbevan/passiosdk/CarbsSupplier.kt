/*
 * Returns the nutrients object's carbs() value each time it is invoked.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class CarbsSupplier(private val nutrients: JalbevanNutrients) : Function0<Any?> {
    override fun invoke(): Any? = nutrients.carbs()
}
