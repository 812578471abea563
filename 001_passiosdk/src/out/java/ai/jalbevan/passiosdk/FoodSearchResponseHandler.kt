/*
 * Turns a search response into JalbevanFoodDataInfo items and delivers them on the main executor.
 * A null response instead goes to FoodListCallbackInvoker on that executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl

internal class FoodSearchResponseHandler(
    val dispatcher: JalbevanSDKImpl,
    val callback: OnceBiCallback

) : (ResultsJsonObject?) -> Unit {

    override fun invoke(responseJson: ResultsJsonObject?) {
        if (responseJson == null) {
            dispatcher.runOnMainExecutor(FoodListCallbackInvoker(callback))
        } else {
            val data = responseJson.results.value.map {
                val currentLocalization = SdkPreferences.contentLocale
                // True only when the content locale is unset or "en" and the barcode text is not
                // blank. For example, locale "de" always falls back to the description.
                val hasEnglishName = (currentLocalization == null || currentLocalization == "en") &&
                        it.getBarcode().isNotBlank()
                val kotlinName =
                    if (hasEnglishName) it.getBarcode() else it.getDescription()

                JalbevanFoodDataInfo(
                    it.title.value,
                    kotlinName,
                    it.getCategory(),
                    it.getSubtitle(),
                    it.weight.value.toDouble(),
                    it.getThumbnailUrl(),
                    it.getImageUrl(),
                    it.getBrandName(),
                    it.getServingUnit(),
                    hasEnglishName,
                    SearchNutritionPreviewMapper.toPreview(it.nutrients.value),
                    it.ingredients.value,
                    it.tags.value
                )
            }
            // Passes both the mapped list and the raw response to the notifier.
            dispatcher.runOnMainExecutor(
                StateListNotifier(callback, data, responseJson)
            )
        }
    }


}
