/*
 * Initializer that returns the phosphorus value of a JalbevanNutrients instance, typed as Any?.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class PhosphorusLambda(private val nutrients: JalbevanNutrients) : () -> Any? {
    override fun invoke(): Any? = nutrients.phosphorus()
}
