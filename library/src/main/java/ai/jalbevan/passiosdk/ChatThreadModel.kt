/*
 * Exposes thread fields of a usage JSON as lazy values, each parsed on first access.
 */
package ai.jalbevan.passiosdk

internal class ChatThreadModel(
    json: String
) : UsageJson(json) {
    val threadId = lazy { getString("threadId") }
    val lazyDisplayName = lazy(MessageIdReader(this))
    val lazyExtra = lazy(ContentGetter(this))
    val lazyOther = lazy(ContentToolHintsGetter(this))
}
