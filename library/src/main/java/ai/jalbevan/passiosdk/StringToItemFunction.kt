package ai.jalbevan.passiosdk

/**
 * Turns a type string into a ParsedJsonObject2 built from that string.
 */
internal object StringToItemFunction: (String) -> ParsedJsonObject2 {

    override fun invoke(type: String): ParsedJsonObject2 {
        return ParsedJsonObject2(type)
    }
}
