/*
 * Reads the food's "iconId" string through getString each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class IconIdLambda(private val food: FoodSearchJson) : () -> String {
    override fun invoke(): String = food.getString("iconId")
}
