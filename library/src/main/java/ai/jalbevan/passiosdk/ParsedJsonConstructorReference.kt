/*
 * A single shared function object that builds a ParsedJsonObject2 from a JSON string.
 */
package ai.jalbevan.passiosdk

internal object ParsedJsonConstructorReference: (String) -> ParsedJsonObject2 {
    override fun invoke(json: String) = ParsedJsonObject2(json)
}
