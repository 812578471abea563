/*
 * Wraps the given JSON string in a new LazyParsedJsonObjectTwo on each call.
 */
package ai.jalbevan.passiosdk

internal object JsonFoodItemFactory : (String) -> LazyParsedJsonObjectTwo {
    override fun invoke(json: String): LazyParsedJsonObjectTwo {
        return LazyParsedJsonObjectTwo(json)
    }
}
