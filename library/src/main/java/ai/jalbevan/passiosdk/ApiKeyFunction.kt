package ai.jalbevan.passiosdk

/**
 * Wraps the given string in a [JsonFoodItem].
 */
internal class ApiKeyFunction : (String) -> JsonFoodItem {
    override fun invoke(hash: String): JsonFoodItem {
        return JsonFoodItem(hash)
    }

    companion object {
        /**
         * Shared instance, since the function holds no state.
         */
        val instance: ApiKeyFunction = ApiKeyFunction()
    }
}
