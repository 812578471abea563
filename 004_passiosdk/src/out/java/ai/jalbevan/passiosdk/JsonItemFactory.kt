package ai.jalbevan.passiosdk

/**
 * A stateless factory used where a JSON-to-Macros converter is expected.
 */
internal object JsonItemFactory : (String) -> Macros {
    override fun invoke(json: String): Macros = Macros(json)
}
