package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.PortionWeightJson
import ai.jalbevan.passiosdk.FoodPortionJson
import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.Liters
import ai.jalbevan.passiosdk.passiofood.data.measurement.Milliliters
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.internal.ServingUnitHelper

import android.util.Log

import androidx.annotation.Keep

/**
 * Represents amount of given food item (see [JalbevanFoodItem])
 * Includes available serving sizes (see [JalbevanServingSize]) and information about its weight/size (unit of measurement and quantity)
 * So, user can choose how much of each food he has eaten.
 */
data class JalbevanFoodAmount(

    /**
     * List of possible serving sizes provided food item can be
     */
    val servingSizes: List<JalbevanServingSize>,

    /**
     * List of available units of measurement
     */
    val servingUnits: List<JalbevanServingUnit>,


) {
    companion object {

        @Keep
        const val SERVING_UNIT_NAME = "serving"

        private fun getServingSizeAndUnit(portion: FoodPortionJson): Pair<List<JalbevanServingSize>, JalbevanServingUnit>? {
            val servingSize = mutableListOf<JalbevanServingSize>()
            val unitName = portion.nameLazy.value ?: return null
            // A list of quantities takes precedence; the single quantity is read only when the
            // list is absent.
            portion.suggestedQuantitiesLazy.value?.let {
                servingSize.addAll(it.map { quantity ->
                    JalbevanServingSize(
                        quantity.toDouble(), unitName
                    )
                })
            } ?: run {
                val quantity = portion.quantityLazy.value ?: return null
                servingSize.add(JalbevanServingSize(quantity, unitName))
            }
            val responseWeight = portion.weightLazy.value ?: return null
            val weight = parseWeight(responseWeight) ?: return null
            val servingUnit = JalbevanServingUnit(unitName, weight)
            return servingSize to servingUnit
        }

        /**
         * [G/g/GR/gr/L/l/ML/ml] e.g. parses responseWeight = { [G], [100.0] } to UnitMass(Grams, 100.0)
         */
        private fun parseWeight(responseWeight: PortionWeightJson): UnitMass? {
            val unitOfMeasurement = when (responseWeight.unitLazy.value) {
                "G", "g" -> Grams
                "GR", "gr" -> Grams
                "L", "l" -> Liters
                "ML", "ml" -> Milliliters
                else -> Log.e(
                    "PAS-${this::class.java.simpleName}",
                    "Unknown unit of weight: " + responseWeight.unitLazy.value
                ).let {
                    // Returns null from parseWeight, so a portion with an unknown unit is dropped.
                    return null
                }
            }
            // A missing quantity gives a zero weight for this unit.
            val quantity = responseWeight.valueLazy.value ?: 0.0
            return UnitMass(unitOfMeasurement, quantity)
        }

        /**
         * Factory method for creating [JalbevanFoodAmount]
         * @param portions could be null, for a default serving size of 100 gram
         * @param ingredientWeight if not empty - then this will be put into [JalbevanServingUnit.weight]
         */
        internal fun fromResponse(
            portions: List<FoodPortionJson>?, ingredientWeight: Double? = null
        ): JalbevanFoodAmount {
            if (portions == null) {
                // Default amount is 100 grams at 1 g per gram unit, so weight() gives 100 g.
                return JalbevanFoodAmount(listOf(JalbevanServingSize(100.0, "gram")),
                    listOf(
                        JalbevanServingUnit(
                            "gram", UnitMass(Grams, 1.0)
                        )
                    )
                )
            }

            val allServingSizes = mutableListOf<JalbevanServingSize>()
            val allServingUnits = mutableListOf<JalbevanServingUnit>()

            for (portion in portions) {
                // A portion missing its unit name, quantity or a parsable weight is skipped
                // entirely.
                val (servingSize, servingUnit) = getServingSizeAndUnit(portion) ?: continue
                allServingSizes += servingSize
                allServingUnits += servingUnit
            }

            /*
             * No serving sizes were provided by the portions:
             * [ingredientWeight] is then handled as the weight of a single serving.
             */
            if (allServingSizes.isEmpty() && ingredientWeight != null) {
                allServingUnits += JalbevanServingUnit(
                    SERVING_UNIT_NAME, UnitMass(Grams, ingredientWeight)
                )
                allServingSizes += JalbevanServingSize(1.0, SERVING_UNIT_NAME)
            }

            // Conversion units are derived from every unit gathered so far, including the
            // single-serving fallback, so this must run after that step.
            val conversionUnits = ServingUnitHelper.getConversionUnits(allServingUnits)
            if (conversionUnits.isNotEmpty()) allServingUnits += conversionUnits

            // A "gram" unit must exist: setWeightInGrams selects it, and without it weight() would
            // return 0 g.
            if (allServingUnits.none { it.unitName == "gram" }) {
                allServingUnits += JalbevanServingUnit(
                    "gram", UnitMass(Grams, 1.0)
                )
            }

            // Appending after the response entries keeps the first portion as the default
            // selection, and guarantees a non-empty list so first() below cannot throw for amounts
            // built here.
            if (allServingSizes.none { it.unitName == "gram" && it.quantity == 100.0 }) {
                allServingSizes += JalbevanServingSize(100.0, "gram")
            }

            return JalbevanFoodAmount(
                allServingSizes,
                allServingUnits
            )
        }
    }

    /**
     * Active serving size name (see [JalbevanServingSize.unitName])
     */
    var selectedUnit: String = servingSizes.first().unitName

    /**
     * Quantity of an active serving size (see [JalbevanServingSize.quantity])
     */
    var selectedQuantity = servingSizes.first().quantity

    /**
     * Active weight calculated from [selectedUnit] and [selectedQuantity]
     */
    fun weight(): UnitMass {
        // With duplicate unit names, the first match wins.
        val servingUnit = servingUnits.firstOrNull { it.unitName == selectedUnit }
            ?: return UnitMass(Grams, 0.0) // No weight case
        // For example, a 30 g unit with quantity 2.0 gives 60 g.
        return servingUnit.weight * selectedQuantity
    }

    /**
     * @return [weight] converted to grams
     */
    fun weightGrams() = weight().gramsValue()

    /**
     * Replace current [selectedUnit] with grams and [selectedQuantity] with provided weight
     */
    fun setWeightInGrams(grams: Double) {
        selectedQuantity = grams
        selectedUnit = "gram"
    }
}
