/*
 * Returns "contentToolHints" as a string list, or null when no array is stored there.
 */
package ai.jalbevan.passiosdk

internal class ContentToolHintsProvider(
    private val source: LazyJsonModel
) : () -> List<String>? {
    override fun invoke(): List<String>? =
        source.optJSONArray("contentToolHints")?.let { JsonUtils.toStringList(it) }
}
