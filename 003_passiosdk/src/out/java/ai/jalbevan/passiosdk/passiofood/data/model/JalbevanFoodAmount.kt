package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.MeasureJson
import ai.jalbevan.passiosdk.MeasurementJson
import ai.jalbevan.passiosdk.PasLog
import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.Milliliters
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.internal.ServingUnitHelper

import androidx.annotation.Keep

/**
 * A class is used to perform various operations on the [JalbevanFoodItem] object for
 * a detected item in a recognition result, or a [JalbevanFoodItem] from the database search
 * result.
 *
 * @property servingSizes The list of available serving sizes for serving units.
 * @property servingUnits The list of all concrete serving units for a food item.
 * For example, egg can have these serving units: 1 Egg Medium, 1 Egg Large, 1 Gram, etc.
 * Ketchup can have these serving units: 1 Tsp, 1 Cup, 1 Gram, etc.
 * Raw steak can have these serving units: 1 Gram, 1 lb, 1 oz, etc.
 *
 * NOTE: If no serving sizes are available for a food item but its estimated weight is known,
 * serving sizes are filled with 1 serving and a serving unit of "serving" is created
 * that is equal to the estimated weight of the food item.
 */
data class JalbevanFoodAmount(
        val servingSizes: List<JalbevanServingSize>,
        val servingUnits: List<JalbevanServingUnit>
) {
    /**
     * The first serving size is the default selection, so an empty list throws here. fromResponse
     * always adds a 100 gram size, so amounts built there are never empty.
     */
    var selectedUnit: String = servingSizes.first().unitName
    var selectedQuantity: Double = servingSizes.first().quantity

    /**
     * weight [UnitMass] for portion selected by user
     */
    fun weight(): UnitMass {
        // A selected unit missing from servingUnits yields 0 grams instead of failing.
        val unit = servingUnits.firstOrNull { it.unitName == selectedUnit } ?: return UnitMass(Grams, 0.0) // shouldn't happen
        // For example, 2 of a unit weighing 50 g gives 100 g.
        return unit.weight.times(selectedQuantity)
    }

    /**
     * [Double] amount in Grams for current portion
     */
    fun weightGrams(): Double {
        return weight().gramsValue()
    }

    /**
     * set weight (in grams)
     */
    fun setWeightInGrams(grams: Double) {
        // This relies on a "gram" unit of 1 g, which fromResponse always adds. For example, 150.0
        // becomes 150 × 1 g.
        selectedQuantity = grams
        // TODO, do not hardcode "gram"?
        selectedUnit = "gram"
    }

    companion object {
        @Keep
        const val SERVING_UNIT_NAME = "serving"

        private fun getServingSizeAndUnit(portion: MeasureJson): Pair<List<JalbevanServingSize>, JalbevanServingUnit>? {
            val servingSizes = ArrayList<JalbevanServingSize>()
            val name = portion.name ?: return null
            // When suggested quantities are present, each becomes a serving size and the portion's
            // own quantity is ignored.
            val servingUnit = if (portion.suggestedQuantities != null) {
                portion.suggestedQuantities!!.map { JalbevanServingSize(it.toDouble(), name) }.toCollection(servingSizes)
                // A missing or unparseable weight drops the whole portion, including its serving
                // sizes.
                JalbevanServingUnit(name, parseWeight(portion.weight ?: return null) ?: return null)
            } else {
                val quantity = portion.quantity ?: return null
                servingSizes.add(JalbevanServingSize(quantity, name))
                val weight = portion.weight ?: return null
                JalbevanServingUnit(unitName = name,
                        weight = parseWeight(weight) ?: return null)
            }
            return Pair(servingSizes, servingUnit)
        }

        private fun parseWeight(responseWeight: MeasurementJson): UnitMass? {
            // A missing value gives the unit a weight of zero.
            val weightValue = responseWeight.value ?: 0.0
            // Unit matching only accepts the listed spellings. Any other, such as "Gr", logs an
            // error and drops the portion.
            return when (responseWeight.unit) {
                "GR", "gr", "G", "g" -> {
                    UnitMass(Grams, weightValue)
                }
                "ML", "ml" -> {
                    UnitMass(Milliliters, weightValue)
                }
                else -> {
                    PasLog.error(this::class.java.simpleName, "Unknown unit of weight: ${responseWeight.unit}")
                    null
                }
            }
        }

        internal fun fromResponse(portions: List<MeasureJson>?, ingredientWeight: Double? = null): JalbevanFoodAmount {
            if (portions == null) {
                // no portions: default to 100 grams
                val servingSizes = listOf(JalbevanServingSize(100.0, "gram"))
                val servingUnits = listOf(JalbevanServingUnit(
                        unitName = "gram",
                        weight = UnitMass(Grams, 1.0),
                ))
                return JalbevanFoodAmount(servingSizes, servingUnits)
            }
            val servingSizes = ArrayList<JalbevanServingSize>()
            val servingUnits = ArrayList<JalbevanServingUnit>()
            // Portion order decides which serving size is selected first.
            for (portion in portions) {
                val result = getServingSizeAndUnit(portion) ?: continue
                servingSizes.addAll(result.first)
                servingUnits.add(result.second)
            }

            // This is used only when no portion produced a serving size. For example, an
            // ingredientWeight of 80 gives 1 "serving" of 80 g.
            if (servingSizes.isEmpty() && ingredientWeight != null) {
                servingUnits.add(JalbevanServingUnit(SERVING_UNIT_NAME, UnitMass(Grams, ingredientWeight)))
                servingSizes.add(JalbevanServingSize(1.0, SERVING_UNIT_NAME))
            }

            // add unit conversions if possible
            val units = ServingUnitHelper.getConversionUnits(servingUnits)
            if (units.isNotEmpty()) {
                servingUnits.addAll(units)
            }

            // We always have a default "gram" unit and a default serving quantity of 100 "grams"
            // so we can convert calories --> gram, even when there is invalid response.
            if (servingUnits.none { it.unitName == "gram"}) {
                servingUnits.add(JalbevanServingUnit(
                    unitName = "gram",
                    weight = UnitMass(Grams, 1.0),
                ))
            }

            // The default size is appended last, so it does not displace the response's first
            // serving as the default selection.
            if (servingSizes.none { it.unitName == "gram" && it.quantity == 100.0 }) {
                servingSizes.add(JalbevanServingSize(100.0, "gram"))
            }

            return JalbevanFoodAmount(servingSizes, servingUnits)
        }
    }
}
