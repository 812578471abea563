/*
 * Parses the wrapper's "nutrient" object into NamedJson; backs AdvisorJsonWrapper.nutrientValue.
 */
package ai.jalbevan.passiosdk

internal class NutrientLazy(private val item: AdvisorJsonWrapper) : () -> NamedJson {
    override fun invoke() = item.parseObject("nutrient", NutrientConstructor) as NamedJson
}
