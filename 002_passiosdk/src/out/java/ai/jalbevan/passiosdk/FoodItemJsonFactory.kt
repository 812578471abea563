package ai.jalbevan.passiosdk

/**
 * Factory for helpers that take a (String) -> FoodItemJson.
 */
internal object FoodItemJsonFactory : (String) -> FoodItemJson {
    override fun invoke(string: String): FoodItemJson {
        return FoodItemJson(string)
    }
}
