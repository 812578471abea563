/*
 * Defers reading the nutrients' vitaminKMenaquinone4 value until invoked, then returns it untyped.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class NutrientVitaminK4Reader(
    private val nutrients: JalbevanNutrients
) : Function0<Any?> {

    override operator fun invoke(): Any? {
        return nutrients.vitaminKMenaquinone4()
    }
}
