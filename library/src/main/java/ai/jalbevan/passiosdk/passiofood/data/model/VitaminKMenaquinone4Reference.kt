package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound mutable reference to JalbevanNutrients.refVitaminKMenaquinone4
internal class VitaminKMenaquinone4Reference(receiver: Any?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminKMenaquinone4", "getRefVitaminKMenaquinone4()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    /**
     * Returns the current field value; a receiver that isn't JalbevanNutrients throws
     * ClassCastException on every call.
     */
    override fun get(): Any? {
        return (this.receiver as JalbevanNutrients).refVitaminKMenaquinone4;
    }

    /**
     * Null is stored as is; any value that isn't UnitMass throws ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as JalbevanNutrients).refVitaminKMenaquinone4 = value as UnitMass?;
    }
}
