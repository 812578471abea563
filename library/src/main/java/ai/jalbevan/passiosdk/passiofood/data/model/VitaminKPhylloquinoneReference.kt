/*
 * Gives read and write access to refVitaminKPhylloquinone of the bound JalbevanNutrients instance,
 * keeping no state of its own beyond that receiver.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound mutable reference to JalbevanNutrients.refVitaminKPhylloquinone
internal class VitaminKPhylloquinoneReference(receiver: Any?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminKPhylloquinone", "getRefVitaminKPhylloquinone()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    override fun get(): Any? {
        // The receiver cast runs on every read, so a receiver that is not JalbevanNutrients fails
        // here rather than at construction.
        return (this.receiver as JalbevanNutrients).refVitaminKPhylloquinone;
    }

    override fun set(value: Any?) {
        (this.receiver as JalbevanNutrients).refVitaminKPhylloquinone = value as UnitMass?;
    }
}
