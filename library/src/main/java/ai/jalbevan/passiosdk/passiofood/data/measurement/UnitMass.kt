/*
 * A mass value in a Unit, supporting addition, scaling and ratios.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

data class UnitMass(val unit: Unit = Grams, val value: Double = 0.0) {

   /**
    * Coefficient 0.5 and value 2 give 0.5 × 2 × 1000 = 1000.
    */
   fun gramsValue(): Double = unit.converter.coefficient * value * 1000

   operator fun plus(add: UnitMass?): UnitMass =
       if (add == null) this else when (unit) {
           add.unit -> UnitMass(unit, value + add.value)
           else -> UnitMass(Grams, gramsValue() + add.gramsValue())
       }

   operator fun times(mult: Double): UnitMass = UnitMass(unit, value * mult)

   operator fun div(dividend: UnitMass): Double = gramsValue() / dividend.gramsValue()

    override fun toString(): String {
        return "$value${unit.symbol}"
    }

    override fun hashCode(): Int {
        var result = unit.hashCode()
        result = result.times(31) + value.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnitMass) return false

        if (unit != other.unit) return false
        // compareTo counts NaN equal to NaN and 0.0 unequal to -0.0, in line with hashCode.
        if (value.compareTo(other.value) != 0) return false

        return true
    }
}
