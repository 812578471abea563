/*
 * Reads thread, message and content strings and optional tool hints from a message JSON, each
 * parsed lazily on first access and then reused.
 */
package ai.jalbevan.passiosdk

internal class ThreadMessage(json: String) : UsageJson(json) {
    public val threadId: String by lazy { getString("threadId") }
    public val messageId: String by lazy { getString("messageId") }
    public val content: String by lazy { getString("content") }
    public val contentToolHints: List<String>? by lazy {
        this.optJSONArray("contentToolHints")?.toStringList()
    }
}
