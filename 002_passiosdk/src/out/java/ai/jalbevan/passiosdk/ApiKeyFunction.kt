package ai.jalbevan.passiosdk

/**
 * Wraps the given string in a [FoodItemJson].
 */
class ApiKeyFunction : (String) -> FoodItemJson {
    override fun invoke(hash: String): FoodItemJson {
        return FoodItemJson(hash)
    }

    companion object {
        /**
         * Shared instance, since the function holds no state.
         */
        val instance: ApiKeyFunction = ApiKeyFunction()
    }
}
