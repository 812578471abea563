package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound mutable reference to JalbevanNutrients.refZinc
internal class ZincReference(receiver: Any?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refZinc", "getRefZinc()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    /**
     * Reads the field on each call; a receiver that isn't JalbevanNutrients throws
     * ClassCastException.
     */
    override fun get(): Any? {
        return (this.receiver as JalbevanNutrients).refZinc;
    }

    /**
     * Null is stored; a non-UnitMass value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as JalbevanNutrients).refZinc = value as UnitMass?;
    }
}
