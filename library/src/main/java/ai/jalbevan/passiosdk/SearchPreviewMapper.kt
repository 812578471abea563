package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSearchNutritionPreview
import kotlin.math.roundToInt

internal abstract class SearchPreviewMapper {
    companion object {
        fun toSearchPreview(lazyJson: NutritionPreview): JalbevanSearchNutritionPreview {
            val json = FoodPortionJson(lazyJson.portion)
            // A missing serving unit, weight unit or weight value defaults to an empty string or 0.0.
            val servingUnit = json.nameLazy.value ?: ""
            // When this list is present and not empty, its first element is the serving size.
            // Otherwise quantityLazy is used, defaulting to 0.0.
            val suggestedQuantities = json.suggestedQuantitiesLazy.value
            val servingSize = if (!suggestedQuantities.isNullOrEmpty()) {
                suggestedQuantities.first()
            } else {
                json.quantityLazy.value ?: 0.0
            }
            val weightUnit = json.weightLazy.value?.unitLazy?.value ?: ""
            val weightValue = json.weightLazy.value?.valueLazy?.value ?: 0.0
            // The first value is rounded to the nearest int. The last is weightValue times servingSize,
            // e.g. 0.5 × 2.0 = 1.0. A missing calories to fiber value throws JSONException, a non-number NumberFormatException.
            return JalbevanSearchNutritionPreview(
                lazyJson.calories.toDouble().roundToInt(),
                lazyJson.carbs.toDouble(),
                lazyJson.protein.toDouble(),
                lazyJson.fat.toDouble(),
                lazyJson.fiber.toDouble(),
                servingUnit,
                servingSize,
                weightUnit,
                weightValue * servingSize
            )
        }
    }

}
