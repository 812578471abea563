/*
 * Names a serving unit and gives its weight as a UnitMass, both defaulted.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass

data class JalbevanServingUnit(val unitName: String = "", val weight: UnitMass = UnitMass())
