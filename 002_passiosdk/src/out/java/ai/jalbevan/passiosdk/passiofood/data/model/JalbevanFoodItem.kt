/*
 * Represents a food with display text, a portion amount and its ingredients, built from either a
 * search response or a barcode response. All three nutrient methods compute the same weighting:
 * each ingredient's reference nutrients are paired with its weight divided by the summed
 * ingredient weight. They differ only in the target weight passed to JalbevanNutrients: the
 * caller's weight, the amount's selected weight, or 100 g. setWeightGrams updates the item's
 * selection and passes the change on to its ingredients. Every method that sums ingredient weights
 * needs at least one ingredient.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.FoodItem
import ai.jalbevan.passiosdk.FoodItemJson3
import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass

data class JalbevanFoodItem(
    val id: String,
    val refCode: String,
    val name: String,
    val details: String,
    val iconId: String,
    val amount: JalbevanFoodAmount,
    val ingredients: List<JalbevanIngredient>,
) {

    /**
     * This uses the same fractions as nutrientsSelectedSize, applied at the weight the caller
     * passes.
     */
    fun nutrients(weight: UnitMass): JalbevanNutrients {
        val ingredientWeight = ingredientWeight()
        val weightsFractions = ingredients.map { ingredient ->
            Pair(ingredient.referenceNutrients, ingredient.weight() / ingredientWeight)
        }
        return JalbevanNutrients(weightsFractions, weight)
    }

    /**
     * Each ingredient is weighted by its share of the total, and the selected weight is applied.
     * For example, 30 g and 70 g give 0.3 and 0.7.
     */
    fun nutrientsSelectedSize(): JalbevanNutrients {
        val ingredientWeight = ingredientWeight()
        val weightsFractions = ingredients.map { ingredient ->
            Pair(ingredient.referenceNutrients, ingredient.weight() / ingredientWeight)
        }
        return JalbevanNutrients(weightsFractions, amount.weight())
    }

    /**
     * This gives a fixed 100 g basis, independent of the current selection.
     */
    fun nutrientsReference(): JalbevanNutrients {
        val ingredientWeight = ingredientWeight()
        val weightsFractions = ingredients.map { ingredient ->
            Pair(ingredient.referenceNutrients, ingredient.weight() / ingredientWeight)
        }
        return JalbevanNutrients(
            weightsFractions,
            UnitMass(Grams, 100.0)
        )
    }

    /**
     * Summing uses UnitMass addition. reduce throws UnsupportedOperationException when ingredients
     * is empty.
     */
    fun ingredientWeight() = ingredients.map { it.weight() }.reduce<UnitMass, UnitMass> { acc, unitMass -> acc + unitMass }

    /**
     * Returns the first non-null license string in ingredient order, or null if no ingredient has
     * one.
     */
    fun isOpenFood(): String? {
        return ingredients.firstNotNullOfOrNull { it.metadata.openFoodLicense() }
    }

    fun setWeightGrams(grams: Double) {
        amount.selectedQuantity = grams
        amount.selectedUnit = "gram"
        // A lone ingredient takes the same gram selection as the item, so the two stay equal.
        if (ingredients.size == 1) {
            ingredients[0].amount.run {
                selectedQuantity = grams
                selectedUnit = "gram"
            }
        } else {
            // The fraction is computed before any ingredient quantity changes. For example,
            // ingredients totalling 200 g with grams 50 give 0.25, and each ingredient's
            // selectedQuantity is multiplied by 0.25 while its unit stays the same.
            val fraction = grams / ingredientWeight().gramsValue()
            ingredients.forEach { ingredient ->
                ingredient.amount.run { selectedQuantity *= fraction }
            }
        }
    }

    companion object {
        fun fromSearchResponse(item: FoodItem, useShortName: Boolean): JalbevanFoodItem {
            val id = item.internalId
            val refCode = item.refCode ?: ""
            var name = if (useShortName) item.internalName else item.displayName
            // An empty preferred name falls back to the other name field.
            if (name.isEmpty()) name = if (useShortName) item.displayName else item.internalName
            // Uses displayName when short names are requested and it is non-empty; otherwise a
            // lone ingredient's brand; otherwise empty.
            val shortBrandName = when {
                useShortName && item.displayName.isNotEmpty() -> item.displayName
                item.ingredients.size == 1 -> item.ingredients.first().branded.brandName ?: ""
                else -> ""
            }
            // A lone ingredient's empty brand becomes displayName and a null brand becomes "".
            // With several ingredients the brand is always empty.
            val brandName = when {
                item.ingredients.size == 1 -> item.ingredients.first().branded.brandName?.ifEmpty {
                    item.displayName
                } ?: ""
                else -> ""
            }
            val details = if (useShortName) shortBrandName else brandName
            val iconId = item.iconId
            val ingredients = item.ingredients.map { JalbevanIngredient.fromResponse(it, iconId) }.toMutableList()
            // A single ingredient uses its own portions and gets no "serving" fallback. Several
            // ingredients use the item's portions, with the summed ingredient grams as the
            // fallback serving weight.
            val amount = if (item.ingredients.size == 1) {
                JalbevanFoodAmount.fromResponse(item.ingredients.first().portions, null)
            } else {
                val ingredientWeightGrams =
                    ingredients.map { it.weight() }.reduce<UnitMass, UnitMass> { acc, unitMass -> acc + unitMass }.gramsValue()
                JalbevanFoodAmount.fromResponse(item.portions, ingredientWeightGrams)
            }
            return JalbevanFoodItem(id, refCode, name, details, iconId, amount, ingredients)
        }

        /**
         * Builds one ingredient from the whole item, and null text fields become empty strings.
         */
        fun fromUPCResponse(item: FoodItemJson3): JalbevanFoodItem {
            val id = item.foodId ?: ""
            val refCode = item.refCode ?: ""
            val name = item.name ?: ""
            val details = item.branded.brandName ?: ""
            val iconId = item.iconId ?: ""
            val ingredients = JalbevanIngredient.fromResponse(item, iconId)
            val amount = JalbevanFoodAmount.fromResponse(item.portions, null)
            return JalbevanFoodItem(id, refCode, name, details, iconId, amount, listOf(ingredients))
        }
    }
}
