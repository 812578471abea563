/*
 * Parses a nutrition preview JSON string and exposes its values through getters that run once, on
 * first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class NutritionPreviewResult(json: String) : JSONObject(json) {
    val portion = lazy(NutritionPreviewPortionGetter(this))
    val serving = lazy(NutritionPreviewServingGetter(this))
    val category = lazy(NutritionPreviewCategoryGetter(this))
    /**
     * Protein is read with getDouble, so a non-numeric value throws on first access.
     */
    val protein = lazy(ProteinDoubleGetter(this))
    val satFat = lazy(NutritionPreviewSatFatGetter(this))
    val selenium = lazy(NutritionPreviewSeleniumGetter(this))
}
