/*
 * Converts a nutrition preview result into the public search preview. The top-level nutrient
 * values are turned into doubles, and the serving name, quantity, unit and weight are read from
 * the nested JSON, with empty or zero defaults.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSearchNutritionPreview
import kotlin.math.roundToInt

abstract class SearchNutritionPreviewMapper {

    companion object {
        fun toPreview(preview: NutritionPreviewResult) = with(preview) {
            // The serving name falls back to an empty string when the value is absent.
            val servingName = json.calories.value ?: ""

            // The quantity is the first carbs entry, else the protein value, else 0.0.
            val servingsQuantity = json.carbs.value?.first() ?: json.protein.value ?: 0.0

            val servingUnit = json.weight.value?.firstLazy?.value ?: ""
            // Serving weight is the per-unit weight times the quantity; for example, 30.0 per unit
            // with a quantity of 2.0 gives 60.0, and a missing weight gives 0.0.
            val servingWeight = (json.weight.value?.secondLazy?.value ?: 0.0) * servingsQuantity

            // roundToInt rounds to the nearest whole gram, with halves going up: 12.5 becomes 13
            // and 12.4 becomes 12.
            JalbevanSearchNutritionPreview(
                calories = calories.value.toDouble(),
                cho = carbs.value.toDouble(),
                fat = fat.value.toDouble(),
                protein = protein.value.toDouble(),
                weightGrams = weight.value.toDouble().roundToInt(),
                servingName = servingName,
                servingsQuantity = servingsQuantity,
                servingUnit = servingUnit,
                servingWeight = servingWeight
            )
        }
    }
}
