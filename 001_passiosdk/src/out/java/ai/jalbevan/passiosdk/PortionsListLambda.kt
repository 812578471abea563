/*
 * Builds a NutritionJson list from the "portions" array of a food search JSON, keeping the array
 * order. Each element is turned back into a string and parsed again as a separate object.
 */
package ai.jalbevan.passiosdk

internal class PortionsListLambda(private val json: FoodSearchJson) : () -> List<NutritionJson> {
    override fun invoke(): List<NutritionJson> {
        val list = ArrayList<NutritionJson>()
        val jsonArray = json.getJSONArray("portions")
        val length = jsonArray.length()
        for (i in 0 until length) {
            val portionJson = jsonArray.getJSONObject(i).toString()
            list.add(NutritionJson(portionJson))
        }
        return list
    }
}
