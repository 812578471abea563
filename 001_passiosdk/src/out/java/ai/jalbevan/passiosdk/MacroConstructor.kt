/*
 * Singleton factory that builds a NutrientsJson from a JSON string.
 */
package ai.jalbevan.passiosdk

data object MacroConstructor : (String) -> NutrientsJson {
    override fun invoke(other: String) = NutrientsJson(other)
}
