/*
 * Parses the session's shoppingList field into a list of food items, or returns null.
 */
package ai.jalbevan.passiosdk

internal class ShoppingListLoader(private val storage: SessionJson) : Function0<List<LazyParsedJsonObjectTwo>?> {

    override operator fun invoke() = JsonUtils.parseListOrNull(storage, "shoppingList", JsonFoodItemFactory)
}
