/*
 * Reads the food's "internalId" string through getString each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class InternalIdLambda(private val food: FoodSearchJson) : () -> String {
    override fun invoke(): String = food.getString("internalId")
}
