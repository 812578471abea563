package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

/**
 * Reads zinc only when invoked, not at construction.
 */
internal class ZincNutrientGetter(private val nutrients: JalbevanNutrients) : ()-> Double{

    override fun invoke(): Double {
        return nutrients.zinc()
    }

}
