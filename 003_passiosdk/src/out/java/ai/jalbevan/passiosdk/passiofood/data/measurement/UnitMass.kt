/*
 * Holds a mass amount in a unit with add, scale, ratio and text operations; mixed-unit sums and
 * ratios both go through gramsValue.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

data class UnitMass (val unit: Unit = Grams, val value: Double = 0.0) {
    fun gramsValue(): Double {
        // For example, coefficient 0.001 and value 5 give 0.001 × 5 × 1000 = 5.0.
        return unit.converter.coefficient * value * 1000
    }

    operator fun plus(add: UnitMass?): UnitMass {
        if (add == null) {
            return this
        }

        return if (unit == add.unit) {
            UnitMass(unit, value + add.value)
        } else {
            UnitMass(Grams, gramsValue() + add.gramsValue())
        }
    }

    fun times(mult: Double): UnitMass {
        return UnitMass(unit, value * mult)
    }

    fun div(dividend: UnitMass): Double {
        // A zero-mass divisor yields Infinity or NaN, not an exception.
        return gramsValue() / dividend.gramsValue()
    }

    override fun toString(): String {
        return value.toString() + unit.symbol
    }
}
