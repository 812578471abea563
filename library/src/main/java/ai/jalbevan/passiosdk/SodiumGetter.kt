/*
 * Returns the sodium value from the nutrients when asked, typed as Any?.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class SodiumGetter(private val nutrients: JalbevanNutrients) : Function0<Any?> {
    override fun invoke(): Any? {
        return nutrients.sodium()
    }
}
