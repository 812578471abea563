/*
 * Models a recipe made of food items: it derives default serving units and sizes from the items'
 * combined gram weight, picks the first serving size as the selection, then rescales each item's
 * selected quantity to match that selection. All of this happens in init, in order: units, then
 * sizes, then selection, then rescaling. deepCopy builds a new instance through the constructor,
 * which rescales again, and then overwrites the copy's state with this instance's current values.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass

data class JalbevanFoodRecipe(
    // id of the recipe
    var jalbevanID: String,
    // name of the recipe
    var name: String,
    // list of serving sizes
    private val _Jalbevan_servingSizes: List<JalbevanServingSize>?,
    // list of serving units
    private val _Jalbevan_servingUnits: List<JalbevanServingUnit>?,
    // list of JalbevanFoodItemData
    var foodItems: List<JalbevanFoodItemData>,
    // preselected serving quantity
    private val preselectedQuantity: Double? = null,
    // preselected serving unit
    private val preselectedUnit: String? = null,
    // grams name
    private val gramName: String = "gram"
) {
    var servingSizes: List<JalbevanServingSize>
    var servingUnits: List<JalbevanServingUnit>
    var selectedUnit: String
    var selectedQuantity: Double


    init {
        val preselectedServingSize: JalbevanServingSize? = if (preselectedQuantity != null && preselectedUnit != null) {
            JalbevanServingSize(preselectedQuantity, preselectedUnit)
        } else {
            null
        }
        // Sums the item weights in grams; the empty case returns 0.0 because reduce throws on an
        // empty list.
        val totalWeight = if (foodItems.isEmpty())
            0.0
        else foodItems.map { it.computedWeight().gramsValue() }
            .reduce { acc, numberOfGrams -> acc + numberOfGrams }
        // With no units supplied, two defaults are made: "serving", weighing the whole recipe, and
        // a one-gram unit named by gramName. For example, items of 100 g and 50 g give a 150 g
        // serving.
        this.servingUnits = mutableListOf<JalbevanServingUnit>().apply {
            if (_Jalbevan_servingUnits != null) addAll(_Jalbevan_servingUnits)
            else {
                add(JalbevanServingUnit("serving", UnitMass(Grams, totalWeight)))
                add(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))
            }
        }
        // Default sizes are used only when none are passed. A preselected size is inserted at
        // index 0, so it becomes the initial selection.
        this.servingSizes = (_Jalbevan_servingSizes ?: if (_Jalbevan_servingUnits == null)
            listOf(
                JalbevanServingSize(1.0, SERVING_UNIT_NAME),
                JalbevanServingSize(totalWeight, gramName)
            )
        else
            listOf(
                JalbevanServingSize(1.0, _Jalbevan_servingUnits[0].unitName)
            )).toMutableList().apply {
            if (preselectedServingSize != null) add(0, preselectedServingSize)
        }
        this.selectedUnit = this.servingSizes.first().unitName
        this.selectedQuantity = this.servingSizes.first().quantity
        // This runs last because it reads selectedUnit, selectedQuantity and servingUnits, all set
        // above.
        computeNewAmountNumbersForIngredients()
    }

    private fun computeNewAmountNumbersForIngredients() {
        if (this.foodItems.isEmpty()) return
        val totalWeight = foodItems.map { it.computedWeight().gramsValue() }
            .reduce { acc, numberOfGrams -> acc + numberOfGrams }
        // The ratio is the selected weight over the items' current total. With items of 150 g and
        // a preselected 300 gram, the ratio is 2, doubling each item's quantity; the default 1
        // serving gives 1.
        val proportion = computedWeight().gramsValue() / totalWeight
        foodItems.forEach {
            it.selectedQuantity = it.selectedQuantity * proportion
        }
    }

    private fun computedWeight(): UnitMass {
        // An unknown unit name yields zero grams, which makes the rescale set every item quantity
        // to zero.
        val servingUnit = servingUnits.firstOrNull { it.unitName == selectedUnit }
            ?: return UnitMass(Grams, 0.0)
        return UnitMass(Grams, servingUnit.weight.gramsValue() * selectedQuantity)
    }

    fun isOpenFood(): Boolean {
        foodItems.forEach { if (it.isOpenFood()) return true }
        return false
    }

    internal fun deepCopy(): JalbevanFoodRecipe {
        return JalbevanFoodRecipe(
            this.jalbevanID,
            this.name,
            this._Jalbevan_servingSizes,
            this._Jalbevan_servingUnits,
            this.foodItems.map { it.deepCopy() }.toMutableList(),
            this.preselectedQuantity,
            this.preselectedUnit,
            this.gramName
        ).also { copy ->
            // Restore the already-scaled state so the copy matches this instance.
            copy.foodItems = this.foodItems.map { it.deepCopy() }.toMutableList()
            // These are new lists, so later edits to the copy's lists leave this instance's lists
            // unchanged.
            copy.servingUnits = this.servingUnits.toMutableList()
            copy.servingSizes = this.servingSizes.toMutableList()
            copy.selectedUnit = this.selectedUnit
            copy.selectedQuantity = this.selectedQuantity
        }
    }
}

private const val SERVING_UNIT_NAME = "serving"
