/*
 * Singleton function that builds a new ParsedJson from each JSON string passed to it.
 */
package ai.jalbevan.passiosdk

internal object ParsedJsonFactory : (String) -> ParsedJson {
  override fun invoke(json: String): ParsedJson {
    return ParsedJson(json)
  }
}
