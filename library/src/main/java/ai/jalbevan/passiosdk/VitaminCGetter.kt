/*
 * Forwards to nutrients.vitaminC() on every call and returns its value typed as Any?.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class VitaminCGetter(private val nutrients: JalbevanNutrients) : () -> Any? {

    override fun invoke(): Any? = nutrients.vitaminC()
}
