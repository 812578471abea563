package ai.jalbevan.passiosdk

/**
 * Reads a generated recipe's "macros" object, null when absent.
 */
internal class MacrosProvider(private val source: PreparationSource) : () -> LazyParsedJsonObject? {
    override fun invoke(): LazyParsedJsonObject? = getObjectOrNull(source, "macros", LazyParsedJsonObjectFactory)
}
