/*
 * Wraps nutrients.selenium() as a no-argument function that returns its value unchanged.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class SeleniumLookup(private val nutrients: JalbevanNutrients) : () -> Any? {
    override fun invoke(): Any? = nutrients.selenium()
}
