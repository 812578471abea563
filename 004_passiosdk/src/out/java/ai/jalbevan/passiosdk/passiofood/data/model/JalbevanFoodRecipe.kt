/*
 * Builds a recipe from ingredient items and fills in default serving units and sizes when none are
 * given. The init block sums the ingredient weights in grams and selects the first serving size.
 * It then rescales each ingredient's quantity so the total matches that size's weight, which
 * computedWeight works out. deepCopy rebuilds the recipe and then overwrites the copy's state with
 * this recipe's current state.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass

data class JalbevanFoodRecipe (
    var jalbevanID : String,
    var name : String,
    private val _Jalbevan_servingSizes: List<JalbevanServingSize>?,
    private val _Jalbevan_servingUnits: List<JalbevanServingUnit>?,
    var foodItems : List<JalbevanFoodItemData>,
    private val preselectedQuantity: Double? = null,
    private val preselectedUnit: String? = null,
    private val gramName: String = "gram"
) {
    var servingSizes : List<JalbevanServingSize>
    var servingUnits : List<JalbevanServingUnit>
    var selectedUnit: String
    var selectedQuantity: Double

    init {
        // A size is built only when both preselected values are present; if either is null, the
        // size list is left as it is.
        val preSelectedSize = when {
            preselectedQuantity == null || preselectedUnit == null -> null
            else -> JalbevanServingSize(preselectedQuantity, preselectedUnit)
        }

        var totalWeight = 0.0
        if (foodItems.isNotEmpty()) {
            // Sums the ingredient weights in grams; with no ingredients the total stays 0.
            totalWeight = foodItems.map { it.computedWeight().gramsValue() }.reduce { acc, next -> acc + next }
        }
        this.servingUnits = mutableListOf<JalbevanServingUnit>().apply {
            if (_Jalbevan_servingUnits != null) {
                addAll(_Jalbevan_servingUnits)
            } else {
                // The default units are one "serving" that weighs the whole recipe and the gram
                // unit that weighs 1 g.
                add(JalbevanServingUnit("serving", UnitMass(Grams, totalWeight)))
                add(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))
            }
        }
        // Given sizes are used as they are; otherwise the default is one serving, or one of the
        // first supplied unit, which needs at least one unit in the list.
        this.servingSizes = when {
            _Jalbevan_servingSizes == null && _Jalbevan_servingUnits == null -> listOf(
                JalbevanServingSize(1.0, "serving"),
                JalbevanServingSize(totalWeight, gramName)
            )

            _Jalbevan_servingSizes == null && _Jalbevan_servingUnits != null -> listOf(
                JalbevanServingSize(1.0, _Jalbevan_servingUnits[0].unitName)
            )

            else -> _Jalbevan_servingSizes!!
        }.toMutableList().apply {
            if (preSelectedSize != null) {
                // Inserting at index 0 makes the preselected size the initial selection below.
                add(0, preSelectedSize)
            }
        }
        this.selectedUnit = this.servingSizes.first().unitName
        this.selectedQuantity = this.servingSizes.first().quantity
        computeNewAmountNumbersForIngredients()
    }

    // Scales every ingredient so that together they match the weight of the selected serving.
    private fun computeNewAmountNumbersForIngredients() {
        if (foodItems.isEmpty()) {
            return
        }
        val totalWeight = foodItems.map { it.computedWeight().gramsValue() }.reduce { acc, next -> acc + next }
        // Example: ingredients of 100 g and 50 g total 150 g; selecting 2 of a 150 g serving gives
        // 300 g, so delta is 2 and every quantity doubles.
        val delta = computedWeight().gramsValue() / totalWeight
        foodItems.forEach { recipeIngredient ->
            recipeIngredient.selectedQuantity *= delta
        }
    }

    private fun computedWeight(): UnitMass {
        val unit = servingUnits.find { it.unitName == selectedUnit }
        return when (unit) {
            // A selected unit that is missing from servingUnits counts as 0 g, which scales every
            // ingredient to zero.
            null ->  UnitMass(Grams, 0.0)
            else -> {
                UnitMass(Grams, unit.weight.gramsValue() * selectedQuantity)
            }
        }
    }

    fun isOpenFood(): Boolean {
        // True when any ingredient reports open food; false when there are no ingredients.
        return foodItems.any { it.isOpenFood() }
    }

    internal fun deepCopy(): JalbevanFoodRecipe {
        val ingredientsCopy = foodItems.map { it.deepCopy() }.toMutableList()
        return JalbevanFoodRecipe(
            jalbevanID = jalbevanID,
            name = name,
            _Jalbevan_servingSizes = _Jalbevan_servingSizes,
            _Jalbevan_servingUnits = _Jalbevan_servingUnits,
            foodItems = ingredientsCopy,
            preselectedQuantity = preselectedQuantity,
            preselectedUnit = preselectedUnit,
            gramName = gramName
        ).also { copy ->
            // The constructor rescales the copied ingredients, so the copy takes this recipe's current state instead.
            copy.foodItems = foodItems.map { it.deepCopy() }
            // toList gives the copy its own lists, separate from this recipe's.
            copy.servingUnits = servingUnits.toList()
            copy.servingSizes = servingSizes.toList()
            copy.selectedUnit = selectedUnit
            copy.selectedQuantity = selectedQuantity
        }
    }
}
