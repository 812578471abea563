package ai.jalbevan.passiosdk

internal class IngredientListLoader(private val source: FoodItemJson): Function0<List<JalbevanFoodDataInfoInternal>?> {
    @Override
    override fun invoke(): List<JalbevanFoodDataInfoInternal> {
        val food = ArrayList<JalbevanFoodDataInfoInternal>()
        // getJSONArray throws if "ingredients" is absent; an empty array gives an empty list.
        val array = source.getJSONArray("ingredients")
        for (iterator in 0 until array.length()) {
            // Each element is passed on as its own JSON text.
            food.add(JalbevanFoodDataInfoInternal(array.getJSONObject(iterator).toString()))
        }
        return food
    }
}
