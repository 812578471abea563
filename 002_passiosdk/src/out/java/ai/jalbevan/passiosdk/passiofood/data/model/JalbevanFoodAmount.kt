/*
 * Holds the portion choices for a food: serving sizes (a quantity with a unit name), serving units
 * (a unit name with the mass of one unit), and the currently selected unit and quantity.
 * fromResponse builds these lists from portion records and skips any record that lacks a name, a
 * quantity, a weight or a recognised weight unit. When nothing parses, it falls back to a single
 * "serving" unit taken from an ingredient weight, then appends conversion units. It always ensures
 * that a "gram" unit and a 100 gram size exist. The selection starts at the first serving size,
 * and weight() multiplies the selected unit's mass by the selected quantity.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.FoodItemJson
import ai.jalbevan.passiosdk.Logger
import ai.jalbevan.passiosdk.UnitValue
import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.Milliliters
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.internal.ServingUnitHelper

import androidx.annotation.Keep

data class JalbevanFoodAmount(
    val servingSizes: List<JalbevanServingSize>,
    val servingUnits: List<JalbevanServingUnit>,
) {

    /**
     * Constructing with an empty servingSizes throws NoSuchElementException, because first() needs
     * an element.
     */
    var selectedUnit: String = servingSizes.first().unitName

    var selectedQuantity: Double = servingSizes.first().quantity

    /**
     * The first unit whose name equals selectedUnit supplies the mass per unit, scaled by
     * selectedQuantity. For example, a "cup" unit of 240 g with quantity 0.5 gives 240 g scaled by
     * 0.5. A selectedUnit with no matching unit yields 0 grams rather than null.
     */
    fun weight() =
        servingUnits.find { it.unitName == selectedUnit }?.let { it.weight * selectedQuantity }
            ?: UnitMass(Grams, 0.0)

    fun weightGrams() = weight().gramsValue()

    /**
     * This resolves in weight() only while a "gram" unit exists in servingUnits, which
     * fromResponse guarantees; otherwise weight() returns zero grams.
     */
    fun setWeightInGrams(grams: Double) {
        selectedQuantity = grams
        selectedUnit = "gram"
    }

    companion object {

        @Keep
        const val SERVING_UNIT_NAME = "serving"

        /**
         * Returns null when the portion has no name, has no suggested quantities and no quantity,
         * has no weight, or has a weight in an unrecognised unit.
         */
        private fun getServingSizeAndUnit(portion: FoodItemJson): Pair<MutableList<JalbevanServingSize>, JalbevanServingUnit>? {
            val servingSizes = mutableListOf<JalbevanServingSize>()
            val portionUnitName = portion.name ?: return null
            // Suggested quantities win over portion.quantity. An empty suggestedQuantities list
            // adds no sizes but still returns the unit, because the elvis branch runs only on
            // null.
            portion.suggestedQuantities?.let { suggestedQuantities ->
                servingSizes.addAll(suggestedQuantities.map { quantity ->
                    JalbevanServingSize(quantity.toDouble(), portionUnitName)
                })
            } ?: let {
                val defaultQuantity = portion.quantity ?: return null
                servingSizes.add(JalbevanServingSize(defaultQuantity, portionUnitName))
            }
            val unitWeight = portion.weight ?: return null
            val mass = parseWeight(unitWeight) ?: return null
            val servingUnit = JalbevanServingUnit(portionUnitName, mass)
            return Pair(servingSizes, servingUnit)
        }

        /**
         * Matching is case-sensitive on the listed spellings. A missing value becomes 0.0, and any
         * other unit is logged and returns null, which drops the portion.
         */
        private fun parseWeight(responseWeight: UnitValue): UnitMass? {
            val unit = responseWeight.unit
            val value= responseWeight.value ?: 0.0
           return when(unit) {
                "G", "g", "GR", "gr" -> UnitMass(Grams,value)
                "ML", "ml" -> UnitMass(Milliliters, value)
                else -> {
                    Logger.log(this::class.java.simpleName, "Unknown unit of weight: $unit")
                    null
                }
            }
        }

        internal fun fromResponse(
            portions: List<FoodItemJson>?,
            ingredientWeight: Double? = null,
        ): JalbevanFoodAmount {
            // Only a null list takes this default of 100 gram with a 1 g unit. An empty list goes
            // through the loop and then the fallbacks below.
            val portionsGuaranteed = portions ?: return JalbevanFoodAmount(
                servingSizes = listOf(
                    JalbevanServingSize(
                        quantity = 100.0,
                        unitName = "gram"
                    )
                ),
                servingUnits = listOf(
                    JalbevanServingUnit("gram", UnitMass(Grams, 1.0))
                )
            )
            val servingSizes = mutableListOf<JalbevanServingSize>()
            val servingUnits = mutableListOf<JalbevanServingUnit>()
            portionsGuaranteed.forEach { portion ->
                val portionServingSizes = getServingSizeAndUnit(portion)
                portionServingSizes?.let {
                    servingSizes.addAll(it.first)
                    servingUnits.add(it.second)
                }
            }
            // The fallback applies only when no portion produced a size. For example, an
            // ingredientWeight of 250 gives a "serving" unit of 250 g and a size of 1 serving.
            if (servingSizes.isEmpty() && ingredientWeight != null) {
                servingUnits.add(JalbevanServingUnit(SERVING_UNIT_NAME, UnitMass(Grams, ingredientWeight)))
                servingSizes.add(JalbevanServingSize(quantity = 1.0, unitName = SERVING_UNIT_NAME))
            }

            // Conversion units are derived from every unit collected so far, including the
            // "serving" fallback.
            val conversionUnits = ServingUnitHelper.getConversionUnits(servingUnits)
            if (conversionUnits.isNotEmpty()) {
                servingUnits.addAll(conversionUnits)
            }
            if (servingUnits.none { it.unitName == "gram" }) {
                servingUnits.add(JalbevanServingUnit("gram", UnitMass(Grams, 1.0)))
            }

            // The 100 gram size is appended last, so the first parsed portion stays the default
            // selection whenever one exists.
            if (servingSizes.none { it.unitName == "gram" && it.quantity == 100.0 }) {
                servingSizes.add(JalbevanServingSize(quantity = 100.0, unitName = "gram"))
            }
            return JalbevanFoodAmount(servingSizes, servingUnits)
        }
    }
}
