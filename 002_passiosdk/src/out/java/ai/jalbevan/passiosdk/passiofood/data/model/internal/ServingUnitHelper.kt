/*
 * Derives the volume units a food lacks from the teaspoon, tablespoon or cup weight it already
 * has, using 1 tbsp = 3 tsp and 1 cup = 16 tbsp. Only the derived units are returned, never the
 * input ones.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanServingUnit

object ServingUnitHelper {
    fun getConversionUnits(currentUnits: List<JalbevanServingUnit>): List<JalbevanServingUnit> {
        val conversionUnitsMap = mutableMapOf<String, JalbevanServingUnit>()

        val teaspoonVariables = listOf("tsp", "teaspoon")
        val tablespoonVariables = listOf("tbsp", "tablespoon")
        val cupVariables = listOf("cup")

        for (unit in currentUnits) {
            // Names must match exactly and case-sensitively; any other unit is skipped. When the
            // input has two volume units, a later one overwrites what an earlier one derived under
            // the same key.
            when (unit.unitName) {
                "teaspoon", "tsp" -> {
                    if (!currentUnits.any { it.unitName in cupVariables }) {
                        // A 5 g teaspoon gives a 240 g cup and, below, a 15 g tablespoon.
                        conversionUnitsMap["cup"] = JalbevanServingUnit("cup", unit.weight * (16.0 * 3.0))
                    }
                    if (!currentUnits.any { it.unitName in tablespoonVariables }) {
                        conversionUnitsMap["tbsp"] = JalbevanServingUnit("tbsp", unit.weight * 3.0)
                    }
                }

                "tablespoon", "tbsp" -> {
                    if (!currentUnits.any { it.unitName in cupVariables }) {
                        conversionUnitsMap["cup"] = JalbevanServingUnit("cup", unit.weight * 16.0)
                    }
                    if (!currentUnits.any { it.unitName in teaspoonVariables }) {
                        conversionUnitsMap["tsp"] = JalbevanServingUnit("tsp", unit.weight * (1.0 / 3.0))
                    }
                }

                "cup" -> {
                    if (!currentUnits.any { it.unitName in teaspoonVariables }) {
                        conversionUnitsMap["tsp"] = JalbevanServingUnit("tsp", unit.weight * (1.0 / (16.0 * 3.0)))
                    }
                    if (!currentUnits.any { it.unitName in tablespoonVariables }) {
                        conversionUnitsMap["tbsp"] = JalbevanServingUnit("tbsp", unit.weight * (1.0 / 16.0))
                    }
                }
            }
        }
        // The map keeps the order in which keys were first inserted; the result is empty when no
        // volume unit matched.
        return conversionUnitsMap.keys.map { conversionUnitsMap[it]!! }
    }
}
