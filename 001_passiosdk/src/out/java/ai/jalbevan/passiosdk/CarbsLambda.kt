/*
 * Reads the food's "carbs" value through getDouble each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class CarbsLambda(private val food: FoodItemJson) : () -> Double? {
    override fun invoke(): Double? = food.getDouble("carbs")
}
