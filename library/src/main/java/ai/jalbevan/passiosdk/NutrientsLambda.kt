package ai.jalbevan.passiosdk

internal class NutrientsLambda(private val nutrientsSource: JsonFoodItem) : () -> List<ParsedJson>? {
    /**
     * Parses the "nutrients" list with ParsedJsonFactory each time it is invoked.
     */
    override fun invoke(): List<ParsedJson>? = JsonUtils.parseListOrNull(
        nutrientsSource,
        "nutrients",
        ParsedJsonFactory
    )
}
