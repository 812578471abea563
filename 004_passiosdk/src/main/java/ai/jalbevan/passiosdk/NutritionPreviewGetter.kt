package ai.jalbevan.passiosdk

/**
 * Supplies the item's "nutritionPreview" object; a missing key throws JSONException on first read.
 */
internal class NutritionPreviewGetter(private val json: BrandJson) : () -> NutritionPreview {
    override fun invoke(): NutritionPreview = NutritionPreview(json.getJSONObject("nutritionPreview").toString())
}
