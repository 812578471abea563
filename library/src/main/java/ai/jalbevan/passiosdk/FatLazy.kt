/*
 * Lazy initializer that returns fat() of the given JalbevanNutrients.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class FatLazy(private val macros: JalbevanNutrients) : () -> Any? {
    override fun invoke() = macros.fat()
}
