/*
 * Defers reading chromium from the given nutrients until invoked.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class ChromiumLambda(private val nutrients: JalbevanNutrients) : () -> Any? {
    override fun invoke(): Any? = nutrients.chromium()
}
