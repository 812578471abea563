package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class VitaminB6Getter(val nutrients: JalbevanNutrients): Function0<JalbevanNutrient?> {
    @Override
    override fun invoke(): JalbevanNutrient? {
        // Only delegates; the nullable result comes straight from nutrients.
        return nutrients.vitaminB6()
    }
}
