/*
 * Supplies the meal's "macros" entry, built by NutrientsJsonConstructor, as a nullable
 * NutrientsJson.
 */
package ai.jalbevan.passiosdk

internal class MacrosGetter(private val input : MealJson) : () -> NutrientsJson? {
    override fun invoke(): NutrientsJson? {
        return JsonUtils.getObjectOrNull(input, "macros", NutrientsJsonConstructor) as NutrientsJson?
    }
}
