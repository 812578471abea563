/*
 * Parses a meal-plan reply. shoppingList entries become PortionJson objects through
 * ShoppingListFactory, and each property is computed only once, on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ShoppingListJson(json: String) : JSONObject(json) {
    val shoppingList by lazy {
        parseListOrNull(
            key = "shoppingList",
            factory = ShoppingListFactory.instance
        )
    }

    val items by lazy {
        MealPlanDaysProvider(this)()
    }

    val mealPlanDays by lazy {
        ConstraintsGetter(this)()
    }
}
