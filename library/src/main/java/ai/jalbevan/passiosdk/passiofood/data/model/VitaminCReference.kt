package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound mutable reference to JalbevanNutrients.refVitaminC
internal class VitaminCReference(receiver: Any?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminC", "getRefVitaminC()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    /**
     * Returns the current field value; a receiver that isn't JalbevanNutrients throws
     * ClassCastException.
     */
    override fun get(): Any? {
        return (this.receiver as JalbevanNutrients).refVitaminC;
    }

    /**
     * Null is stored as is; a non-UnitMass value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as JalbevanNutrients).refVitaminC = value as UnitMass?;
    }
}
