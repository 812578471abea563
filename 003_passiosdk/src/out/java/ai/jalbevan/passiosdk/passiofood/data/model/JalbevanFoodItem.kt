/*
 * Builds a food item model from either a search result or a UPC lookup, and derives nutrient views
 * from its ingredients. The three nutrient methods weight each ingredient's reference nutrients by
 * its share of the total ingredient weight, then pair that list with a target mass. setWeightGrams
 * changes the amount objects in place, so later nutrient calls see the new selection.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.FoodItem
import ai.jalbevan.passiosdk.FoodItemJson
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
     * Scales the same weight-share list to a caller-supplied mass rather than the selected
     * serving.
     */
    fun nutrients(weight: UnitMass): JalbevanNutrients {
        val weights = ingredientWeight()
        return JalbevanNutrients(
            ingredients.map {
                // Shares sum to one, e.g. ingredients of 30 g and 70 g give 0.3 and 0.7.
                Pair(it.referenceNutrients, (it.weight() / weights))
            },
            weight,
        )
    }

    fun nutrientsSelectedSize(): JalbevanNutrients {
        val weights = ingredientWeight()
        return JalbevanNutrients(
            ingredients.map {
                // Each ingredient's share is its weight divided by the total, scaled to the
                // selected amount's weight.
                Pair(it.referenceNutrients, (it.weight() / weights))
            },
            amount.weight()
        )
    }

    /**
     * Fixes the target at 100 grams, giving per-100 g values whatever serving is selected.
     */
    fun nutrientsReference(): JalbevanNutrients {
        val weights = ingredientWeight()
        return JalbevanNutrients(
            ingredients.map {
                Pair(it.referenceNutrients, (it.weight() / weights))
            },
            UnitMass(Grams, 100.0)
        )
    }

    /**
     * Sums ingredient weights with reduce, which throws on an empty list, so at least one
     * ingredient is required.
     */
    fun ingredientWeight(): UnitMass {
        return ingredients.map { it.weight() }.reduce { i, j -> i + j }
    }

    /**
     * Returns the first non-null open food license found while walking ingredients in order, or
     * null if none has one.
     */
    fun isOpenFood(): String? {
        ingredients.forEach {
            if (it.metadata.openFoodLicense() != null) return it.metadata.openFoodLicense()
        }
        return null
    }

    fun setWeightGrams(grams: Double) {
        amount.selectedQuantity = grams
        amount.selectedUnit = "gram"
        // A single ingredient mirrors the item's gram selection directly.
        if (ingredients.size == 1) {
            ingredients[0].amount.selectedQuantity = grams
            ingredients[0].amount.selectedUnit = "gram"
            return
        }
        // Multiplies each ingredient quantity by the target over the current total, e.g. 50 g over
        // 200 g gives 0.25.
        val scale = grams / ingredientWeight().gramsValue()
        ingredients.forEach {
            it.amount.selectedQuantity = it.amount.selectedQuantity * scale
        }
    }

    companion object {

        fun fromSearchResponse(item: FoodItem, useShortName: Boolean): JalbevanFoodItem {
            val id = item.internalId
            val refCode = item.refCode ?: ""
            val name = if (useShortName) {
                // A short name prefers the internal name and falls back to the display name when
                // it is empty; the long form does the reverse.
                item.internalName.ifEmpty { item.displayName }
            } else {
                item.displayName.ifEmpty { item.internalName }
            }
            val details = if (useShortName) {
                item.displayName.ifEmpty {
                    // A brand is shown only for single-ingredient items.
                    if (item.ingredients.size != 1) {
                        ""
                    } else {
                        item.ingredients.first().branded.brandName ?: ""
                    }
                }
            } else {
                if (item.ingredients.size != 1) {
                    ""
                } else {
                    // An empty brand falls back to the display name, while a missing brand gives
                    // an empty string.
                    item.ingredients.first().branded.brandName?.ifEmpty { item.displayName } ?: ""
                }
            }
            val iconId = item.iconId
            val ingredients: MutableList<JalbevanIngredient> = mutableListOf()
            item.ingredients.forEach {
                ingredients.add(JalbevanIngredient.fromResponse(it, iconId))
            }
            // Multi-ingredient items take the item's own portions plus the summed gram weight;
            // single ones use that ingredient's portions.
            val amount = if (item.ingredients.size != 1) {
                val weight = ingredients.map { it.weight() }.reduce { i, j -> i + j }.gramsValue()
                JalbevanFoodAmount.fromResponse(item.portions, weight)
            } else {
                JalbevanFoodAmount.fromResponse(item.ingredients.first().portions)
            }
            return JalbevanFoodItem(
                id,
                refCode,
                name,
                details,
                iconId,
                amount,
                ingredients
            )
        }

        fun fromUPCResponse(item: FoodItemJson): JalbevanFoodItem {
            // Missing fields default to empty strings, and the whole result becomes a single
            // ingredient.
            val id = item.id ?: ""
            val refCode = item.refCode ?: ""
            val name = item.name ?: ""
            val details = item.branded.brandName ?: ""
            val iconId = item.iconId ?: ""
            val ingredient = JalbevanIngredient.fromResponse(item, iconId)
            val amount = JalbevanFoodAmount.fromResponse(item.portions)
            return JalbevanFoodItem(
                id,
                refCode,
                name,
                details,
                iconId,
                amount,
                listOf(ingredient)
            )
        }
    }

}
