package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.KiloCalories
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitEnergy

/**
 * A null amount stays null instead of becoming zero kilocalories.
 */
internal fun Double?.toKcal() = this?.let { UnitEnergy(KiloCalories, it) }
