/*
 * Returns the vitamin C value from JalbevanNutrients each time it is invoked, as an untyped
 * nullable result.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class VitaminCProvider(private val nutrients: JalbevanNutrients) : () -> Any? {

    override fun invoke(): Any? {
        return nutrients.vitaminC()
    }
}
