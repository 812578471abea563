/*
 * Parses the "portion" object of a food item JSON into a NutritionJson. The !! makes a null parse
 * result throw a NullPointerException.
 */
package ai.jalbevan.passiosdk

internal class PortionLambda(private val json: FoodItemJson) : () -> NutritionJson {
    override fun invoke(): NutritionJson {
        val parsed = JsonUtils.parseObject(json, "portion", PortionConstructorRef)
        return parsed!! as NutritionJson
    }
}
