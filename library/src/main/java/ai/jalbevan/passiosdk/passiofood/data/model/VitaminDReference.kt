/*
 * Lets refVitaminD on one JalbevanNutrients instance be read and written through a property
 * reference, casting on each access.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound mutable reference to JalbevanNutrients.refVitaminD
internal class VitaminDReference(receiver: Any?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminD", "getRefVitaminD()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    override fun get(): Any? {
        return (this.receiver as JalbevanNutrients).refVitaminD;
    }

    /**
     * Null passes the UnitMass? cast and clears the field; any other non-UnitMass value throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as JalbevanNutrients).refVitaminD = value as UnitMass?;
    }
}
