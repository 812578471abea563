/*
 * Maps the nutrients of a fetched food item to inflammatory effect data and gives the list to the
 * callback, or null when the item is null.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.InflammatoryEffectData

internal class InflammatoryDataHandler(private val onResult: InflammatoryCallback) :
    Function2<FoodItemJson3?, Boolean, Unit> {

    override fun invoke(x: FoodItemJson3?, success: Boolean) {
        onResult.invoke(x?.nutrients?.mapNotNull { f ->
            val nutrientKey = NutrientTables.nutrientKeys.firstOrNull { it == (f.nutrient?.shortName ?: "") }
                ?: NutrientTables.extraNutrientLabels.firstOrNull { it == (f.nutrient?.name ?: "") }
            // nutrientKey comes from matching the short name against the known keys, or else the
            // full name against the extra labels; mapNotNull drops nutrients that match neither.
            nutrientKey?.let {
                InflammatoryEffectData(
                    key = nutrientKey,
                    amount = f.amount ?: 0.0,
                    unit = f.nutrient?.unit ?: "",
                    weight = NutrientTables.nutrientWeights[nutrientKey] ?: 0.0
                )
            }
        })
    }
}
