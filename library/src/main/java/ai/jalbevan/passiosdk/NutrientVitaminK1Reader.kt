/*
 * Defers reading the nutrients' vitaminKDihydrophylloquinone value until invoked, then returns it
 * untyped.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class NutrientVitaminK1Reader(
    private val nutrients: JalbevanNutrients
) : Function0<Any?> {

    override operator fun invoke(): Any? {
        return nutrients.vitaminKDihydrophylloquinone()
    }
}
