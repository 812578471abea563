/*
 * Derives extra volume serving units from teaspoon, tablespoon or cup units already in a list,
 * scaling each known weight by fixed ratios (1 cup = 16 tbsp = 48 tsp). It produces only units
 * that are absent from the input, and the result holds the new units alone, not the originals.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanServingUnit

internal object ServingUnitHelper {
    fun getConversionUnits(currentUnits: List<JalbevanServingUnit>): List<JalbevanServingUnit> {
        // Keyed by unit name, so a later input unit overwrites an earlier derivation of the same
        // target; with tsp and tbsp but no cup, the cup entry comes from whichever appears last.
        val servingUnitsConverted = mutableMapOf<String, JalbevanServingUnit>()

        val tspNames = listOf("tsp", "teaspoon")
        val tbspNames = listOf("tbsp", "tablespoon")
        val cupNames = listOf("cup")

        // Matching is exact and case-sensitive, so names such as "Tbsp" or "cups" produce nothing.
        currentUnits.forEach { u ->
            when (u.unitName) {
                "teaspoon", "tsp" -> {
                    // convert tsp to cups
                    if (currentUnits.none { it.unitName in cupNames }) {
                        // A teaspoon weighing 5.0 gives a cup of 240.0.
                        servingUnitsConverted["cup"] = JalbevanServingUnit("cup", u.weight * 48.0)
                    }
                    // convert tsp to tbsp
                    if (currentUnits.none { it.unitName in tbspNames }) {
                        servingUnitsConverted["tbsp"] = JalbevanServingUnit("tbsp", u.weight * 3.0)
                    }
                }
                "tablespoon", "tbsp" -> {
                    // convert tbsp to cups
                    if (currentUnits.none { it.unitName in cupNames }) {
                        servingUnitsConverted["cup"] = JalbevanServingUnit("cup", u.weight * 16.0)
                    }
                    // convert tbsp to tsp
                    if (currentUnits.none { it.unitName in tspNames }) {
                        servingUnitsConverted["tsp"] = JalbevanServingUnit("tsp", u.weight * (1.0 / 3.0))
                    }
                }
                "cup" -> {
                    // convert cups to tsp
                    if (currentUnits.none { it.unitName in tspNames }) {
                        servingUnitsConverted["tsp"] = JalbevanServingUnit("tsp", u.weight * (1.0 / 48.0))
                    }
                    // convert cups to tbsp
                    if (currentUnits.none { it.unitName in tbspNames}) {
                        servingUnitsConverted["tbsp"] = JalbevanServingUnit("tbsp", u.weight * (1.0 / 16.0))
                    }
                }
            }
        }
        // Values come in map insertion order; the list is empty when no tsp, tbsp or cup unit is
        // present or all three already exist.
        return servingUnitsConverted.keys.map { servingUnitsConverted[it]!! }
    }
}
