/*
 * Singleton factory that builds a NamedJson from a JSON string; NutrientLazy uses it.
 */
package ai.jalbevan.passiosdk

data object NutrientConstructor : (String) -> NamedJson {
    override fun invoke(other: String) = NamedJson(other)
}
