/*
 * Defers reading the iodine value of the wrapped nutrients until the function is invoked.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class IodineLambda(private val nutrients: JalbevanNutrients) : () -> Any? {
    override fun invoke(): Any? {
        return nutrients.iodine()
    }

}
