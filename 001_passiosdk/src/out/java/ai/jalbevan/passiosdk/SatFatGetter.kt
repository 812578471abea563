/*
 * Wraps JalbevanNutrients.satFat() as a no-argument function that reads the value on each call.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class SatFatGetter(private val nutrients: JalbevanNutrients) : Function0<Any?> {
    override fun invoke(): Any? {
        return nutrients.satFat()
    }
}
