/*
 * Binds a property reference to the refVitaminE field of a single JalbevanNutrients, reading and
 * writing it through get and set.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class JalbevanNutrientsVitaminERef(receiver: JalbevanNutrients?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminE", "getRefVitaminE()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    /**
     * A null receiver makes the !! throw NullPointerException.
     */
    override fun get() = (receiver as JalbevanNutrients?)!!.refVitaminE
    override fun set(value: Any?) {
        (receiver as JalbevanNutrients?)!!.refVitaminE = value as UnitMass?
    }
}
