/*
 * Models a food item made of ingredients, built from a search or UPC response. The nutrient
 * methods pair each ingredient's reference nutrients with its share of the summed ingredient
 * weight, then pass those pairs and a target weight to JalbevanNutrients. The setters change the
 * item's amount and its ingredients' amounts in place. They rescale the ingredient quantities so
 * their total follows the item's selected size, which the nutrient methods then read. The
 * companion maps the two response shapes into this class.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.SearchResponseItem
import ai.jalbevan.passiosdk.JsonFoodItem
import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass

data class JalbevanFoodItem(
    val id: String,
    val refCode: String,
    val name: String,
    val details: String,
    val iconId: String,
    val amount: JalbevanFoodAmount,
    val ingredients: List<JalbevanIngredient>
) {

    fun nutrients(weight: UnitMass): JalbevanNutrients {
        val ingredientWeight = ingredientWeight()
        // Each ratio is that ingredient's weight over the summed weight. For example, ingredients
        // of 30 g and 70 g give 0.3 and 0.7.
        val ingredComps = ingredients.map { it.referenceNutrients to (it.weight() / ingredientWeight) }
        return JalbevanNutrients(ingredComps, weight)
    }

    fun nutrientsSelectedSize(): JalbevanNutrients {
        val ingredientWeight = ingredientWeight()
        val ingredComps = ingredients.map { it.referenceNutrients to (it.weight() / ingredientWeight) }
        // Uses the item's currently selected weight, so the result follows the latest
        // setWeightGrams or setQuantityAndUnit call.
        return JalbevanNutrients(ingredComps, amount.weight())
    }

    fun nutrientsReference(): JalbevanNutrients {
        val ingredientWeight = ingredientWeight()
        val ingredComps = ingredients.map { it.referenceNutrients to (it.weight() / ingredientWeight) }
        // A fixed 100 g basis, independent of any selection.
        val weight = UnitMass(Grams, 100.0)
        return JalbevanNutrients(ingredComps, weight)
    }

    fun ingredientWeight(): UnitMass {
        // reduce throws on an empty list, so every nutrient method and every multi-ingredient
        // rescale needs at least one ingredient.
        return ingredients.map { it.weight() }
            .reduce { acc, jalbevanWeight ->
                acc + jalbevanWeight
            }
    }

    fun isOpenFood(): String? {
        // Returns the first license found, in ingredient order, or null when no ingredient has
        // one.
        ingredients.forEach { ingredient ->
            ingredient.metadata.openFoodLicense()?.let {
                return it
            }
        }
        return null
    }

    fun setWeightGrams(grams: Double) {
        this.amount.selectedQuantity = grams
        this.amount.selectedUnit = "gram"
        // A lone ingredient takes the grams directly. Otherwise each ingredient keeps its own unit
        // and is scaled proportionally.
        if (ingredients.count() == 1) {
            this.ingredients[0].amount.selectedQuantity = grams
            this.ingredients[0].amount.selectedUnit = "gram"
        } else {
            // For example, ingredients summing to 200 g with grams = 50 give a factor of 0.25,
            // which multiplies every ingredient quantity.
            val scaleFactor = grams / ingredientWeight().gramsValue()
            ingredients.forEach { it.amount.selectedQuantity *= scaleFactor }
        }
    }

    fun setQuantityAndUnit(quantity: Double, unit: String): Boolean {
        // An unknown unit returns false before anything is changed.
        this.amount.servingUnits.firstOrNull { it.unitName == unit } ?: let {
            return false
        }
        this.amount.selectedQuantity = quantity
        this.amount.selectedUnit = unit

        if (ingredients.count() == 1) {
            // The lone ingredient is only updated if it also offers this unit. Otherwise it keeps
            // its old amount, yet the method still returns true.
            this.ingredients[0].amount.servingUnits.firstOrNull { it.unitName == unit }?.let {
                this.ingredients[0].amount.selectedQuantity = quantity
                this.ingredients[0].amount.selectedUnit = unit
            }
        } else {
            // The ratio of the newly selected item weight to the current ingredient total. The
            // item amount must already be updated above for this to work.
            val scaleFactor = this.amount.weight().gramsValue() / ingredientWeight().gramsValue()
            ingredients.forEach { it.amount.selectedQuantity *= scaleFactor }
        }
        return true
    }

    companion object {
        internal fun fromSearchResponse(item: SearchResponseItem, useShortName: Boolean): JalbevanFoodItem {
            val id = item.servingSize
            val refCode = item.refCode ?: ""
            // With useShortName the brand is preferred and the title is the fallback; without it
            // the order is reversed.
            val name =
                if (useShortName) item.brand.orEmpty().ifEmpty { item.title }
                else item.title.ifEmpty { item.brand.orEmpty() }
            val details =
                if (useShortName)
                    item.title.ifEmpty {
                        if (item.ingredients.size == 1) item.ingredients.first().branded.value?.ownerLazy?.value ?: "" else ""
                    }
                else
                    if (item.ingredients.size == 1) item.ingredients.first().branded.value?.ownerLazy?.value
                        ?.ifEmpty { item.title } ?: ""
                    else ""
            val iconId = item.code
            val ingredients = item.ingredients.map { upc ->
                JalbevanIngredient.fromResponse(
                    upc,
                    iconId
                )
            }.toMutableList()
            // A single ingredient supplies its own portions. Otherwise the item's portions are
            // used, with a weight equal to the summed ingredient grams.
            val amount =
                if (item.ingredients.size == 1) JalbevanFoodAmount.fromResponse(
                    item.ingredients.first().portions.value
                )
                else {
                    // With zero ingredients this branch is taken and reduce throws.
                    val weight = ingredients.map { it.weight() }
                        .reduce { acc, w ->
                            acc + w
                        }
                        .gramsValue()
                    JalbevanFoodAmount.fromResponse(
                        item.portions,
                        weight
                    )
                }
            return JalbevanFoodItem(
                id = id,
                refCode = refCode,
                name = name,
                details = details,
                iconId = iconId,
                amount = amount,
                ingredients = ingredients
            )
        }

        /**
         * A UPC response becomes an item with exactly one ingredient. Missing fields become empty
         * strings.
         */
        internal fun fromUPCResponse(item: JsonFoodItem): JalbevanFoodItem {
            val id = item.id.value ?: ""
            val refCode = item.refCode.value ?: ""
            val name = item.name.value ?: ""
            val details = item.branded.value?.ownerLazy?.value ?: ""
            val iconId = item.iconId.value ?: ""
            val ingredients = JalbevanIngredient.fromResponse(item, iconId)
            val amount = JalbevanFoodAmount.fromResponse(item.portions.value)
            return JalbevanFoodItem(
                id = id,
                refCode = refCode,
                name = name,
                details = details,
                iconId = iconId,
                amount = amount,
                ingredients = listOf(ingredients)
            )
        }
    }
}
