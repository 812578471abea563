/*
 * Stateless factory that builds a NutrientsJson from a JSON string.
 */
package ai.jalbevan.passiosdk

internal object NutrientsJsonConstructor : (String) -> NutrientsJson {
    override fun invoke(json: String): NutrientsJson {
        return NutrientsJson(json)
    }
}
