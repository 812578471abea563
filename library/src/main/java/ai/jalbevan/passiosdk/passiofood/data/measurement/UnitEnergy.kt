/*
 * Holds an energy value in some unit and adds amounts by converting them through kilocalories.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

class UnitEnergy(val unit: Unit = KiloCalories, val value: Double = 0.0) {

    /**
     * The coefficient is kcal per unit, so 100 kj gives 100 × 0.239006 ≈ 23.9 kcal.
     */
    fun kcalValue(): Double = value * unit.converter.coefficient

    operator fun plus(add: UnitEnergy?): UnitEnergy {
        if (add == null) return this
        // When the units differ, the sum is returned in kilocalories.
        val value = if (unit == add.unit) {
            UnitEnergy(unit, value + add.value)
        } else {
            UnitEnergy(KiloCalories, kcalValue() + add.kcalValue())
        }
        return value
    }

    operator fun times(mult: Double): UnitEnergy = UnitEnergy(unit, value * mult)

    override fun toString(): String {
        return "${value}${unit.symbol}"
    }
}
