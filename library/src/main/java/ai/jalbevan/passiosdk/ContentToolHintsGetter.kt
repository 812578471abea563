/*
 * Returns contentToolHints as a string list, or null when optJSONArray finds none.
 */
package ai.jalbevan.passiosdk

internal class ContentToolHintsGetter(private val result: ChatThreadModel) : () -> List<String>? {
    override fun invoke(): List<String>? =
        result.optJSONArray("contentToolHints")
            ?.let { JsonUtils.toStringList(it) }
}
