/*
 * Builds a ParsedJsonPayload from a JSON string as a reusable function value.
 */
package ai.jalbevan.passiosdk

internal object ParsedJsonPayloadFactory : (String) -> ParsedJsonPayload {
    @Override
    override fun invoke(json: String): ParsedJsonPayload {
        return ParsedJsonPayload(json)
    }
}
