package ai.jalbevan.passiosdk

/**
 * Parses one element of the "nutrients" array into a ParsedJson.
 */
internal object FoodItemFactory : (String) -> ParsedJson {

    override fun invoke(input: String): ParsedJson {
        return ParsedJson(input)
    }

}
