package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound mutable reference to JalbevanNutrients.refVitaminKDihydrophylloquinone
internal class VitaminKDihydrophylloquinoneReference(receiver: Any?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminKDihydrophylloquinone", "getRefVitaminKDihydrophylloquinone()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    /**
     * Reads the field on each call, so later writes show; a receiver that isn't JalbevanNutrients
     * throws ClassCastException.
     */
    override fun get(): Any? {
        return (this.receiver as JalbevanNutrients).refVitaminKDihydrophylloquinone;
    }

    /**
     * Null clears the field; any value that isn't UnitMass throws ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as JalbevanNutrients).refVitaminKDihydrophylloquinone = value as UnitMass?;
    }
}
