/*
 * Returns the nutrients' iron value, typed as Any?, each time it is invoked.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class IronLambda(private val nutrients: JalbevanNutrients) : () -> Any? {
    override fun invoke(): Any? = nutrients.iron()
}
