package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

internal class VitaminKGetter(private val nutrients: JalbevanNutrients): () -> Double? {
    /**
     * Wraps the vitamin K accessor as a function; null passes straight through.
     */
    override fun invoke(): Double? {
        return nutrients.vitaminKDihydrophylloquinone()
    }
}
