package ai.jalbevan.passiosdk

/**
 * Builds the "constraints" object of a generated meal plan from its JSON text.
 */
internal object NutrientFactory : (String) -> MacrosConstraintsJson {
    override fun invoke(json: String): MacrosConstraintsJson = MacrosConstraintsJson(json)
}
