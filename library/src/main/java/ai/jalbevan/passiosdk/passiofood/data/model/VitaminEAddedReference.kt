package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound mutable reference to JalbevanNutrients.refVitaminEAdded
internal class VitaminEAddedReference(receiver: Any?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminEAdded", "getRefVitaminEAdded()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    /**
     * Reads the field on each call; a receiver that isn't JalbevanNutrients throws
     * ClassCastException here.
     */
    override fun get(): Any? {
        return (this.receiver as JalbevanNutrients).refVitaminEAdded;
    }

    /**
     * Null is stored as is; any other non-UnitMass value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as JalbevanNutrients).refVitaminEAdded = value as UnitMass?;
    }
}
