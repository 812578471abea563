/*
 * Reads "name" from the wrapped JSON as a String, or null, when invoked.
 */
package ai.jalbevan.passiosdk

internal class NameLambda(private val nameSource: LazyParsedJsonObjectTwo) : () -> String? {
    override fun invoke(): String? = JsonUtils.getStringOrNull(nameSource, "name")
}
