/*
 * Reads the optional shortName string from the product JSON, which may be null.
 */
package ai.jalbevan.passiosdk

internal class ShortNameGetter(private val source: ParsedJsonObject2) : () -> String?  {
    @Override
    override fun invoke(): String?  {
        return JsonUtils.getStringOrNull(source, "shortName")
    }
}
