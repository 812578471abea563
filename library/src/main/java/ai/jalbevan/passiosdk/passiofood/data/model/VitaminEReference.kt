package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound mutable reference to JalbevanNutrients.refVitaminE
internal class VitaminEReference(receiver: Any?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminE", "getRefVitaminE()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    /**
     * Reads live from the bound receiver; a receiver that isn't JalbevanNutrients throws
     * ClassCastException.
     */
    override fun get(): Any? {
        return (this.receiver as JalbevanNutrients).refVitaminE;
    }

    /**
     * Null is stored; a value that is not UnitMass throws ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as JalbevanNutrients).refVitaminE = value as UnitMass?;
    }
}
