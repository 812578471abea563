/*
 * Copies each object in the ingredients array into a new JsonFoodItem by reserializing it, keeping
 * array order. A missing ingredients array throws JSONException.
 */
package ai.jalbevan.passiosdk

internal class IngredientListLoader(private val source: SearchResponseItem): Function0<List<JsonFoodItem>> {
    @Override
    override fun invoke(): List<JsonFoodItem> {
        val food = ArrayList<JsonFoodItem>()
        val array = source.getJSONArray("ingredients")
        for (iterator in 0 until array.length()) {
            food.add(JsonFoodItem(array.getJSONObject(iterator).toString()))
        }
        return food
    }
}
