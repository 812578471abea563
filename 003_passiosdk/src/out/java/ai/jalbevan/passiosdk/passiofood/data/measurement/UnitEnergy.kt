/*
 * Holds an energy amount in a unit; sums keep a shared unit, while mixed units are scaled by each
 * converter coefficient and summed as kilocalories.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

class UnitEnergy(val unit: Unit = KiloCalories, val value: Double = 0.0) {
    fun kcalValue(): Double {
        return unit.converter.coefficient * value
    }

    operator fun plus(add: UnitEnergy?): UnitEnergy {
        // A null addend returns this same instance.
        if (add == null) {
            return this
        }

        if (unit == add.unit) {
            return UnitEnergy(unit, value + add.value)
        } else {
            return UnitEnergy(KiloCalories, kcalValue() + add.kcalValue())
        }
    }

    fun times(mult: Double): UnitEnergy {
        return UnitEnergy(unit, value * mult)
    }

    override fun toString(): String {
        return value.toString() + unit.symbol
    }
}
