package ai.jalbevan.passiosdk

/**
 * Factory for helpers that take a (String) -> JsonFoodItem.
 */
internal object FoodItemJsonFactory : (String) -> JsonFoodItem {
    override fun invoke(string: String): JsonFoodItem {
        return JsonFoodItem(string)
    }
}
