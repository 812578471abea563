/*
 * Reads the food's "calories" value through getDouble each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class CaloriesLambda(private val food: FoodItemJson) : () -> Double? {
    override fun invoke(): Double? = food.getDouble("calories")
}
