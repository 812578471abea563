/*
 * Reads the nutrients' "carbs" value through getDoubleOrNull each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class CarbohydrateLambda(private val nutrients: NutrientsJson) : () -> Double? {
    override fun invoke(): Double? = nutrients.getDoubleOrNull("carbs")
}
