package ai.jalbevan.passiosdk

class NutrientsLambda(private val nutrientsSource: JsonFoodItem) : () -> Any? {
    /**
     * Parses the "nutrients" list with NutrientParser each time it is invoked.
     */
    override fun invoke(): Any? = JsonUtils.parseObjectList(
        nutrientsSource,
        "nutrients",
        NutrientParser
    )
}
