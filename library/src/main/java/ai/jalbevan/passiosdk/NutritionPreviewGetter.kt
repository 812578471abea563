package ai.jalbevan.passiosdk

/**
 * Reads a search result's "nutritionPreview" object (portion, calories, carbs, protein, fat, fiber);
 * getJSONObject throws JSONException when it is missing.
 */
internal class NutritionPreviewGetter(private val json: BrandJson) : () -> NutritionPreview {
    override fun invoke(): NutritionPreview = NutritionPreview(json.getJSONObject("nutritionPreview").toString())
}
