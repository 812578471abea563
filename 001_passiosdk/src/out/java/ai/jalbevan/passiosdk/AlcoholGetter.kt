/*
 * Wraps a nutrients object as a no-argument function that returns its alcohol value each time it
 * is called.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class AlcoholGetter(private val nutrients: JalbevanNutrients) : () -> Any? {
    override fun invoke(): Any? {
        return nutrients.alcohol()
    }
}
