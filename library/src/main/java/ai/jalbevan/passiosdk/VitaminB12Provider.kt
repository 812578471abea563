/*
 * Defers reading vitamin B12 from the given nutrients until invoked, then returns vitaminB12().
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class VitaminB12Provider(private val nutrients: JalbevanNutrients) :
    Function0<Any?> {
    override fun invoke(): Any? {
        return this.nutrients.vitaminB12()
    }

}
