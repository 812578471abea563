/*
 * Reads "sugar" from a nutrients JSON through JsonUtils.getDoubleOrNull, giving a nullable Double.
 */
package ai.jalbevan.passiosdk

internal class SugarLambda(private val json: NutrientsJson) : () -> Double? {
    override fun invoke(): Double? = JsonUtils.getDoubleOrNull(json, "sugar")
}
