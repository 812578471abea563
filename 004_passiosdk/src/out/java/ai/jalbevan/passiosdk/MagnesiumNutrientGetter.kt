package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

/**
 * Reads magnesium only when invoked, not at construction.
 */
internal class MagnesiumNutrientGetter(private val nutrients: JalbevanNutrients) : ()-> Double{

    override fun invoke(): Double {
        return nutrients.magnesium()
    }

}
