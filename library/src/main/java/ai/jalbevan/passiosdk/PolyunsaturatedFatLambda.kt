/*
 * Initializer that returns the polyunsaturated fat value of a JalbevanNutrients instance, typed as
 * Any?.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class PolyunsaturatedFatLambda(private val nutrients: JalbevanNutrients) : () -> Any? {
    override fun invoke(): Any? = nutrients.polyunsaturatedFat()
}
