/*
 * Links a numeric id and short name to a settable reference to one nullable UnitMass property.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.reflect.KMutableProperty0

data class PlatformNutrient(
    val field: KMutableProperty0<UnitMass?>,
    val id: Long,
    val shortName: String
)
