/*
 * Initializer that returns the "fiber" value of a food item JSON as a Double.
 */
package ai.jalbevan.passiosdk

internal class FiberLambda(private val json: FoodItemJson) : () -> Double {
    override fun invoke(): Double = json.getDouble("fiber")
}
