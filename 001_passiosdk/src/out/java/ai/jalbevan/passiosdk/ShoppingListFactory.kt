/*
 * Builds a PortionJson from each JSON string. ShoppingListJson uses the shared instance to parse
 * its shoppingList entries.
 */
package ai.jalbevan.passiosdk

internal class ShoppingListFactory: (String) -> PortionJson {
    override fun invoke(p1: String): PortionJson {
        return PortionJson(p1)
    }

    companion object {
        @JvmStatic
        val instance = ShoppingListFactory()
    }
}
