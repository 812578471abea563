/*
 * Initializer that returns the "fat" value of a food item JSON as a Double.
 */
package ai.jalbevan.passiosdk

internal class FatValueLambda(private val json: FoodItemJson) : () -> Double {
    override fun invoke(): Double = json.getDouble("fat")
}
