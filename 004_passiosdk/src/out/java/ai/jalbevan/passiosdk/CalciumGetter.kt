package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class CalciumGetter(private val nutrients: JalbevanNutrients) : Function0<Double> {

    /**
     * Calcium is read from nutrients on every call, not once.
     */
    override operator fun invoke() = nutrients.calcium()
}
