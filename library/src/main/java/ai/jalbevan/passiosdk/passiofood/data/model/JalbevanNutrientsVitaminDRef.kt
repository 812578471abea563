package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Mutable reference bound to one JalbevanNutrients; get and set throw NullPointerException when that
 * receiver is null.
 */
internal class JalbevanNutrientsVitaminDRef(receiver: JalbevanNutrients?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminD", "getRefVitaminD()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    override fun get() = (receiver as JalbevanNutrients?)!!.refVitaminD
    override fun set(value: Any?) {
        (receiver as JalbevanNutrients?)!!.refVitaminD = value as UnitMass?
    }
}
