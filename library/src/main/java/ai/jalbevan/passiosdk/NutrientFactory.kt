package ai.jalbevan.passiosdk

/**
 * Builds the "constraints" object of a generated meal plan (its constraint map and macros) from its
 * JSON text.
 */
internal class NutrientFactory : (String) -> MacrosConstraintsJson {
    override fun invoke(json: String): MacrosConstraintsJson = MacrosConstraintsJson(json)

    companion object {
        val instance: NutrientFactory = NutrientFactory()
    }
}
