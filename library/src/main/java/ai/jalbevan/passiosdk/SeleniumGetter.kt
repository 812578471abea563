/*
 * Wraps JalbevanNutrients.selenium() as a no-argument function that reads the value on each call.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class SeleniumGetter(private val nutrients: JalbevanNutrients) : Function0<Any?> {
    override fun invoke(): Any? {
        return nutrients.selenium()
    }
}
