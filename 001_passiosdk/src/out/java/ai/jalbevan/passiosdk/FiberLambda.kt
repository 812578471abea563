/*
 * Reads the nutrients' "fiber" value through getDoubleOrNull on each invocation.
 */
package ai.jalbevan.passiosdk

internal class FiberLambda(private val nutrients: NutrientsJson) : () -> Double? {
    override fun invoke(): Double? = nutrients.getDoubleOrNull("fiber")
}
