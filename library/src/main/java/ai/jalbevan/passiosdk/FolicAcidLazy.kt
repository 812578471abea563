/*
 * Lazy initializer that returns folicAcid() of the given JalbevanNutrients.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class FolicAcidLazy(private val item: JalbevanNutrients) : () -> Any? {
    override fun invoke() = item.folicAcid()
}
