package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass

/**
 * Model representing food serving unit.
 *
 *  - Property unitName keeps name of the serving unit
 *  - Property weight keeps weight of the serving unit
 */
data class JalbevanServingUnit(
    val unitName: String = "",
    val weight: UnitMass = UnitMass()
)
