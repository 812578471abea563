package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound mutable reference to JalbevanNutrients.refVitaminB6
internal class VitaminB6Reference(receiver: Any?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminB6", "getRefVitaminB6()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    /**
     * Reads the field on each call; a receiver that isn't JalbevanNutrients throws
     * ClassCastException.
     */
    override fun get(): Any? {
        return (this.receiver as JalbevanNutrients).refVitaminB6;
    }

    /**
     * Null clears the field; any non-UnitMass value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as JalbevanNutrients).refVitaminB6 = value as UnitMass?;
    }
}
