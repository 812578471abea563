/*
 * Turns a fetched food item into inflammatory effect entries, one for each nutrient whose name
 * NutrientData knows, and passes the list to the callback. The success flag is ignored. A null
 * food, or a food with a null nutrient list, yields null.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.InflammatoryEffectData

internal class InflammatoryEffectMapper(
    val callback: (List<InflammatoryEffectData>?) -> Unit
) : Function2<FoodItemJson?, Boolean, Unit> {

    override fun invoke(food: FoodItemJson?, success: Boolean) {
        if (food == null) {
            callback(null)
        } else {
            // Nutrients that match neither list are dropped by `mapNotNull`. For example, a
            // nutrient with no short name whose full name is in `extraNutrientNames` is kept under
            // its full name.
            val effects = food.nutrients?.mapNotNull { nutrientInfo ->
                val nutrientName = nutrientInfo.nutrient?.shortName ?: ""
                val extraNutrientName = nutrientInfo.nutrient?.name ?: ""
                // Match by short name first, then by full name
                var name: String? = null
                for (key in NutrientData.nutrientKeys) {
                    if (key == nutrientName) {
                        name = nutrientName
                        break
                    }
                }
                if (name == null) {
                    for (key in NutrientData.extraNutrientNames) {
                        if (key == extraNutrientName) {
                            name = extraNutrientName
                            break
                        }
                    }
                }
                val unit = nutrientInfo.nutrient?.unit ?: ""
                // A missing amount or coefficient becomes 0.0, and the coefficient is looked up by
                // the matched name.
                name?.let { InflammatoryEffectData(it, nutrientInfo.amount ?: 0.0, unit, NutrientData.nutrientCoefficients[it] ?: 0.0) }
            }
            callback(effects)
        }
    }
}
