/*
 * Returns the sugarAlcohol value of the wrapped nutrients.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class SugarAlcoholSupplier(
    private val nutrients: JalbevanNutrients
) : () -> Any? {

    override fun invoke(): Any? = nutrients.sugarAlcohol()
}
