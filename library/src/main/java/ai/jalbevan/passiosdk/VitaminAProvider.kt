/*
 * Supplies the held nutrients' vitaminARAE() result for the vitamin A field whenever it is
 * invoked.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

// Provider for vitaminA
internal class VitaminAProvider(private val nutrients: JalbevanNutrients) : Function0<Any?> {
    override fun invoke(): Any? = nutrients.vitaminARAE()
}
