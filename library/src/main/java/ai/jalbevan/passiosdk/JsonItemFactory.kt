package ai.jalbevan.passiosdk

/**
 * A stateless factory used where a JSON-to-LazyParsedJsonObject converter is expected.
 */
internal object JsonItemFactory : (String) -> LazyParsedJsonObject {
    override fun invoke(json: String): LazyParsedJsonObject = LazyParsedJsonObject(json)
}
