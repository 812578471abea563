package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSearchNutritionPreview
import kotlin.math.roundToInt

internal abstract class SearchPreviewMapper {
    companion object {
        fun toSearchPreview(lazyJson: NutritionPreview): JalbevanSearchNutritionPreview {
            val json = lazyJson.lazyA.value
            // A missing brand, icon or price defaults to an empty string or 0.0.
            val brand = json.lazySecond.value as String? ?: ""
            // When this list is present, its first element is the serving size, and an empty list
            // throws. Otherwise lazyThird is used, defaulting to 0.0.
            val description = json.lazyFourth.value as List<*>?
            val servingSize = if (description != null) {
                (description.first() as Number).toDouble()
            } else {
                json.lazyThird.value as Double? ?: 0.0
            }
            val icon = json.lazyFirst.value?.firstLazy?.value as String? ?: ""
            val price = json.lazyFirst.value?.secondLazy?.value as Double? ?: 0.0
            // The first value is rounded to the nearest int. The last is price times servingSize,
            // e.g. 0.5 × 2.0 = 1.0. A null in lazyB to lazyF throws on the Number cast.
            return JalbevanSearchNutritionPreview(
                (lazyJson.lazyB.value as Number).toDouble().roundToInt(),
                (lazyJson.lazyC.value as Number).toDouble(),
                (lazyJson.lazyD.value as Number).toDouble(),
                (lazyJson.lazyE.value as Number).toDouble(),
                (lazyJson.lazyF.value as Number).toDouble(),
                brand,
                servingSize,
                icon,
                price * servingSize
            )
        }
    }

}
