/*
 * Holds a mass value in some unit and adds, scales and divides masses by converting them through
 * grams.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

data class UnitMass(val unit: Unit = Grams, val value: Double = 0.0) {

    /**
     * The coefficient is in kilograms, so multiplying by 1000 gives grams; 2 kg gives 2000.0.
     */
    fun gramsValue() = value * unit.converter.coefficient * 1_000

    operator fun plus(add: UnitMass?): UnitMass {
        if (add == null) return this
        // When the units differ, the sum is returned in grams.
        val value = if (unit == add.unit) {
            UnitMass(unit, value + add.value)
        } else {
            UnitMass(Grams, gramsValue() + add.gramsValue())
        }
        return value
    }

    operator fun times(mult: Double): UnitMass = UnitMass(unit, value * mult)

    /**
     * Returns a plain ratio of the two masses in grams.
     */
    operator fun div(dividend: UnitMass) = gramsValue() / dividend.gramsValue()

    override fun toString(): String {
        return "${value}${unit.symbol}"
    }
}
