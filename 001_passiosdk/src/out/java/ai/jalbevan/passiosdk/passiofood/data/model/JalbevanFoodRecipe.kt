/*
 * Models a recipe made of ingredient items and derives its serving options from them. On
 * construction, init sums the ingredients' gram weights, builds the unit and serving lists,
 * selects the first serving, then rescales every ingredient so their combined weight matches that
 * selection. deepCopy rebuilds through the constructor, so the same derivation runs again.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass

data class JalbevanFoodRecipe(

    /**
     * JalbevanId of the recipe
     */
    var jalbevanID: JalbevanID,

    var name: String,

    private val _Jalbevan_servingSizes: List<JalbevanServingSize>?,

    private val _Jalbevan_servingUnits: List<JalbevanServingUnit>?,

    var foodItems: List<JalbevanFoodItemData>,

    private val preselectedQuantity: Double? = null,
    private val preselectedUnit: String? = null,
    private val gramName: String = "gram",
) {

    /**
     * Both lists are filled only in init; reassigning them later does not rescale the ingredients.
     */
    var servingSizes: List<JalbevanServingSize>
    var servingUnits: List<JalbevanServingUnit>

    /**
     * Unit (from list servingUnits) that is selected as current unit
     */
    var selectedUnit: String

    /**
     * Quantity for currently selected unit
     */
    var selectedQuantity: Double

    /**
     * Returns true if any ingredient of the `Recipe` is an open food item
     */
    fun isOpenFood(): Boolean {
        // Returns at the first open-food ingredient; an empty list yields false.
        foodItems.forEach { foodItemData ->
            if (foodItemData.isOpenFood()) return true
        }
        return false
    }

    internal fun deepCopy(): JalbevanFoodRecipe {
        val copiedFoodItems = foodItems.map { it.deepCopy() }.toMutableList()

        // The constructor reruns init, so the copy's selection resets to the first serving and its
        // copied ingredients are rescaled again; this instance's current selection is not kept.
        return JalbevanFoodRecipe(
            jalbevanID,
            name,
            _Jalbevan_servingSizes,
            _Jalbevan_servingUnits,
            copiedFoodItems,
            preselectedQuantity,
            preselectedUnit,
            gramName
        )
    }

    private fun computeNewAmountNumbersForIngredients() {
        // With no ingredients there is nothing to scale, and reduce would throw on an empty list.
        if (foodItems.isEmpty()) return

        val allIngredientsWeight = foodItems.map { it.computedWeight().gramsValue() }.reduce { acc, d -> acc + d }
        val recipeWeight = computedWeight().gramsValue()
        // Example: ingredients totalling 200 g and a preselected 100 of a 1 g unit give 100 / 200
        // = 0.5, so each ingredient quantity is halved.
        val coeff = recipeWeight / allIngredientsWeight

        foodItems.forEach {
            val oldQuantity = it.selectedQuantity
            val newQuantity = oldQuantity * coeff
            it.selectedQuantity = newQuantity
        }
    }

    /**
     * Returns calculated weight
     *
     * @return Weight as [UnitMass] in Grams based on currently selected unit and quantity
     */
    private fun computedWeight(): UnitMass {
        // A selected unit missing from servingUnits counts as zero grams; the first unit with that
        // name wins.
        val unitItem = servingUnits.firstOrNull { it.unitName == selectedUnit }
        if (unitItem == null) {
            return UnitMass(Grams, 0.0)
        } else {
            val weight = unitItem.weight
            return UnitMass(Grams, weight.gramsValue() * selectedQuantity)
        }
    }

    init {
        val preSelectedServe: JalbevanServingSize? =
            if (preselectedQuantity != null && preselectedUnit != null)
                JalbevanServingSize(preselectedQuantity, preselectedUnit)
            else null

        var productWeight = 0.0

        if (foodItems.isNotEmpty()) {
            val weights: MutableList<Double> = foodItems.map { it.computedWeight().gramsValue() }.toMutableList()
            productWeight = weights.reduce { acc, d -> acc + d }
        }

        val unitList = mutableListOf<JalbevanServingUnit>()
        if (_Jalbevan_servingUnits != null) {
            unitList.addAll(_Jalbevan_servingUnits)
        } else {
            // Default units are one serving weighing all ingredients together and a gram unit of 1
            // g.
            unitList.add(JalbevanServingUnit("serving", UnitMass(Grams, productWeight)))
            unitList.add(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))
        }

        servingUnits = unitList

        var serves = _Jalbevan_servingSizes
        // Without given sizes: with no units, offer one serving plus its gram weight; with given
        // units, offer one of the first unit.
        if (serves == null && _Jalbevan_servingUnits == null) {
            val baseQuantity = JalbevanServingSize(1.0, "serving")
            val weightQuantity = JalbevanServingSize(productWeight, gramName)
            serves = listOf(baseQuantity, weightQuantity)
        } else if (serves == null && _Jalbevan_servingUnits != null) {
            val singleUnit = JalbevanServingSize(1.0, _Jalbevan_servingUnits[0].unitName)
            serves = listOf(singleUnit)
        }

        // Each null case is replaced above, so this assertion holds.
        val finalServes = serves!!.toMutableList()

        // The preselected serving, if any, goes first
        if (preSelectedServe != null) {
            finalServes.add(0, preSelectedServe)
        }
        servingSizes = finalServes

        // The first serving, which is the preselected one when given, becomes the current
        // selection.
        selectedUnit = finalServes.first().unitName
        selectedQuantity = finalServes.first().quantity

        // Must run last because computedWeight reads the units and selection set above.
        computeNewAmountNumbersForIngredients()
    }

}
