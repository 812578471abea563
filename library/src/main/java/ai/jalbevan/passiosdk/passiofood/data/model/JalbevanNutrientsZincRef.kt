/*
 * Lets refZinc of a single JalbevanNutrients be read and replaced through a mutable property
 * reference bound at construction.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class JalbevanNutrientsZincRef(receiver: JalbevanNutrients?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refZinc", "getRefZinc()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    override fun get() = (receiver as JalbevanNutrients?)!!.refZinc
    /**
     * The value must be null or a UnitMass, or the cast throws.
     */
    override fun set(value: Any?) {
        (receiver as JalbevanNutrients?)!!.refZinc = value as UnitMass?
    }
}
