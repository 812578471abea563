/*
 * Supplies energy by reading the nutrients' "calories" key through getDoubleOrNull.
 */
package ai.jalbevan.passiosdk

internal class EnergyLambda(private val nutrients: NutrientsJson) : () -> Double? {
    override fun invoke(): Double? = nutrients.getDoubleOrNull("calories")
}
