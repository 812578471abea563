/*
 * Builds one LazyConfigJson per element of the food's "ingredients" array, keeping array order.
 */
package ai.jalbevan.passiosdk

internal class IngredientsLambda(private val food: FoodSearchJson) : () -> List<LazyConfigJson> {
    override fun invoke(): List<LazyConfigJson> {
        val obj = food.getJSONArray("ingredients")
        val result = ArrayList<LazyConfigJson>()
        for (i in 0 until obj.length()) {
            // Each element is turned back into a string so that LazyConfigJson parses it
            // separately.
            result.add(LazyConfigJson(obj.getJSONObject(i).toString()))
        }

        return result
    }
}
