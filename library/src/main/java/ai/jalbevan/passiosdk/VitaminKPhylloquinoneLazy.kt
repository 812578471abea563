/*
 * Supplies the nutrients' vitaminKPhylloquinone value when invoked, typically as a lazy
 * initializer.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class VitaminKPhylloquinoneLazy(private val nutrients: JalbevanNutrients) : Function0<Any?> {

    override fun invoke(): Any? =
        nutrients.vitaminKPhylloquinone()
}
