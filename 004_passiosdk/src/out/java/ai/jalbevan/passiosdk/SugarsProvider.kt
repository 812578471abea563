package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

/**
 * Reads sugars on every call, not once at construction.
 */
internal class SugarsProvider(
    val nutrients: JalbevanNutrients
) : () -> Float {
    override fun invoke(): Float = nutrients.sugars()
}
