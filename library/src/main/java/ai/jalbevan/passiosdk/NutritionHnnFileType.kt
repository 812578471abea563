/*
 * Names the jalbevan_nutrition_HNN model type, which has no fallback type.
 */
package ai.jalbevan.passiosdk

object NutritionHnnFileType : FoodModel {
    override fun getName(): String = "jalbevan_nutrition_HNN"
    override fun fallback(): FoodModel? = null
}
