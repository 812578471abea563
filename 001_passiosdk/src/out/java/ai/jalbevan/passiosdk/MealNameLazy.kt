/*
 * Reads the item's "mealName" with getStringOrNull for lazy initialization.
 */
package ai.jalbevan.passiosdk

internal class MealNameLazy(private val item: FoodItemJson2) : () -> Any? {
    override fun invoke() = item.getStringOrNull("mealName")
}
