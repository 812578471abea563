package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

/**
 * Delegates to JalbevanNutrients.sugarsAdded each time it is invoked.
 */
internal class SugarsAddedGetter(val nutrients: JalbevanNutrients) : () -> Any? {
    override fun invoke(): Any? {
        return nutrients.sugarsAdded()
    }
}
