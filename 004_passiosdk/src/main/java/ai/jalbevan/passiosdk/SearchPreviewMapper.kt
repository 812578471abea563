package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSearchNutritionPreview
import kotlin.math.roundToInt

internal abstract class SearchPreviewMapper {
    companion object {
        fun toSearchPreview(lazyJson: NutritionPreview): JalbevanSearchNutritionPreview {
            val json = LazyJsonObject5(lazyJson.portion)
            // A missing brand, icon or price defaults to an empty string or 0.0.
            val brand = json.nameLazy.value as String? ?: ""
            // When this list is present and not empty, its first element is the serving size.
            // Otherwise quantityLazy is used, defaulting to 0.0.
            val description = json.suggestedQuantitiesLazy.value as List<*>?
            val servingSize = if (!description.isNullOrEmpty()) {
                (description.first() as Number).toDouble()
            } else {
                json.quantityLazy.value as Double? ?: 0.0
            }
            val icon = json.weightLazy.value?.unitLazy?.value as String? ?: ""
            val price = json.weightLazy.value?.valueLazy?.value as Double? ?: 0.0
            // The first value is rounded to the nearest int. The last is price times servingSize,
            // e.g. 0.5 × 2.0 = 1.0. A missing calories to fiber value throws JSONException, a non-number NumberFormatException.
            return JalbevanSearchNutritionPreview(
                lazyJson.calories.toDouble().roundToInt(),
                lazyJson.carbs.toDouble(),
                lazyJson.protein.toDouble(),
                lazyJson.fat.toDouble(),
                lazyJson.fiber.toDouble(),
                brand,
                servingSize,
                icon,
                price * servingSize
            )
        }
    }

}
