/*
 * Turns a search response into JalbevanFoodDataInfo entries and hands them to the caller's
 * callback on the main executor. A null body sends EmptyResultLambda to the main executor instead.
 * Each result's nutrients pass through SearchNutritionPreviewMapper. The response object travels
 * with the list so that ResultsCallbackLambda can pass its items alongside.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl

internal class FoodSearchCallback(private val sdk: JalbevanSDKImpl, private val callback: OnceBiCallback<List<JalbevanFoodDataInfo>, List<String>>) : (ResultsJsonObject?) -> Unit {
    override fun invoke(body: ResultsJsonObject?) {
        if (body == null) {
            sdk.runOnMainExecutor(EmptyResultLambda(callback))
        } else {
            val items = body.results.value.map {
                val sessionToken = SdkPreferences.sessionToken
                // A result counts as a barcode only when the session token is null or "en" and the
                // barcode has non-blank text; with token "de" and barcode "123", the description
                // becomes the id.
                val isBarcode = (sessionToken == null || sessionToken == "en") && it.barcode.isNotBlank()
                val id = if (isBarcode) it.barcode else it.description
                JalbevanFoodDataInfo(
                    it.title.value,
                    id,
                    it.category,
                    it.subtitle,
                    it.weight.value,
                    it.thumbnailUrl,
                    it.imageUrl,
                    it.brandName,
                    it.servingUnit,
                    isBarcode,
                    SearchNutritionPreviewMapper.buildNutritionPreview(it.nutrients.value),
                    it.ingredients.value,
                    it.tags.value
                )
            }
            // The list is copied into an ArrayList because ResultsCallbackLambda takes that type.
            sdk.runOnMainExecutor(ResultsCallbackLambda(callback, ArrayList(items), body))
        }
    }
}
