/*
 * Wraps the ParsedJson constructor as a (String) -> ParsedJson function object.
 */
package ai.jalbevan.passiosdk

@Suppress("FunctionName")
internal object NutrientEntryConstructor : (String) -> ParsedJson {
    override fun invoke(p0: String) = ParsedJson(p0)
}
