/*
 * Gives a bound, writable property reference to refVitaminKPhylloquinone of one JalbevanNutrients,
 * held as the superclass receiver.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class JalbevanNutrientsVitaminKPhylloquinoneRef(receiver: JalbevanNutrients?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminKPhylloquinone", "getRefVitaminKPhylloquinone()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    /**
     * Casts the receiver back and dereferences it with !!, so one built with null fails here.
     */
    override fun get() = (receiver as JalbevanNutrients?)!!.refVitaminKPhylloquinone
    override fun set(value: Any?) {
        (receiver as JalbevanNutrients?)!!.refVitaminKPhylloquinone = value as UnitMass?
    }
}
