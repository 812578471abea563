/*
 * Wraps refVitaminEAdded of one bound JalbevanNutrients as a readable and writable property
 * reference with no arguments.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class JalbevanNutrientsVitaminEAddedRef(receiver: JalbevanNutrients?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminEAdded", "getRefVitaminEAdded()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    override fun get() = (receiver as JalbevanNutrients?)!!.refVitaminEAdded
    /**
     * Null passes the UnitMass? cast; any other non-UnitMass value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as JalbevanNutrients?)!!.refVitaminEAdded = value as UnitMass?
    }
}
