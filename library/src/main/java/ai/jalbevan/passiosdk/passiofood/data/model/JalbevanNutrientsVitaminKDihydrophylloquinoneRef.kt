/*
 * Reads and writes refVitaminKDihydrophylloquinone on the JalbevanNutrients captured at
 * construction, letting code treat that field as a mutable property reference.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The name and JVM getter signature given to the superclass identify the property to reflection.
 */
internal class JalbevanNutrientsVitaminKDihydrophylloquinoneRef(receiver: JalbevanNutrients?) : MutablePropertyReference0Impl(receiver, JalbevanNutrients::class.java, "refVitaminKDihydrophylloquinone", "getRefVitaminKDihydrophylloquinone()Lai/jalbevan/passiosdk/passiofood/data/measurement/UnitMass;", 0) {
    override fun get() = (receiver as JalbevanNutrients?)!!.refVitaminKDihydrophylloquinone
    override fun set(value: Any?) {
        (receiver as JalbevanNutrients?)!!.refVitaminKDihydrophylloquinone = value as UnitMass?
    }
}
