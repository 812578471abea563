/*
 * Converts a raw search result into the list handed to the caller and posts it through
 * ResultDeliveryAction on the SDK's main executor. For each food, the description is chosen by a
 * locale and barcode rule, and the nutrients pass through SearchNutritionPreviewMapper to build a
 * preview.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl

/**
 * Maps search results to JalbevanFoodDataInfo and hands them to the callback through the main
 * executor.
 */
internal class FoodInfoListMapper<T>(
    val resultHolder: JalbevanSDKImpl,
    val callback: (List<JalbevanFoodDataInfo>) -> Unit
) : Function1<T, Unit> {
    override fun invoke(result: T) {
        // The generic result is cast to a list of FoodJson and mapped one element at a time.
        val response = (result as List<FoodJson>)
            .map { foodItemJson ->
                val locale = LocalePrefs.locale
                // Barcode mode holds only when no locale is set or the locale is "en", and the
                // item has a non-blank barcode; with locale "de" and barcode "123" the normal
                // description is still used.
                val languageBarcodeModeEnabled =
                    (locale == null || locale == "en") && foodItemJson.getBarcode().isNotBlank()
                // In barcode mode the barcode string takes the place of the description.
                val description = if (languageBarcodeModeEnabled) {
                    foodItemJson.getBarcode()
                } else {
                    foodItemJson.getDescription()
                }
                JalbevanFoodDataInfo(
                    foodItemJson.title.value,
                    description,
                    foodItemJson.getCategory(),
                    foodItemJson.getSubtitle(),
                    foodItemJson.weight.value,
                    foodItemJson.getThumbnailUrl(),
                    foodItemJson.getImageUrl(),
                    foodItemJson.getBrandName(),
                    foodItemJson.getServingUnit(),
                    languageBarcodeModeEnabled,
                    SearchNutritionPreviewMapper.toPreview(foodItemJson.nutrients.value),
                    foodItemJson.ingredients.value,
                    foodItemJson.tags.value
                )
            }
        // Wrapping the call in ResultDeliveryAction means the callback runs on the main executor,
        // not on the thread that produced the result.
        resultHolder.runOnMainExecutor(ResultDeliveryAction(callback, response as ArrayList<JalbevanFoodDataInfo>))
    }
}
