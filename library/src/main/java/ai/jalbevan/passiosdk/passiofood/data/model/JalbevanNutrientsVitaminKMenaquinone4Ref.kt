/*
 * Turns refVitaminKMenaquinone4 of one JalbevanNutrients into a mutable property reference whose
 * get and set go straight to that field.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class JalbevanNutrientsVitaminKMenaquinone4Ref(receiver: JalbevanNutrients?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminKMenaquinone4", "getRefVitaminKMenaquinone4()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    override fun get() = (receiver as JalbevanNutrients?)!!.refVitaminKMenaquinone4
    /**
     * Null is stored; values of another type fail the cast first.
     */
    override fun set(value: Any?) {
        (receiver as JalbevanNutrients?)!!.refVitaminKMenaquinone4 = value as UnitMass?
    }
}
