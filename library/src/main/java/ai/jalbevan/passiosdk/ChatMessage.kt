/*
 * Reads chat message fields lazily; a missing threadId, messageId or content throws only on first
 * access, and absent contentToolHints gives null.
 */
package ai.jalbevan.passiosdk

internal class ChatMessage(json: String) : UsageResponse(json) {

    val threadId: String by lazy { getString("threadId") }
    val messageId: String by lazy { getString("messageId") }

    val content: String by lazy { getString("content") }
    val contentToolHints: List<String>? by lazy {
        optJSONArray("contentToolHints")?.toStringList()
    }

}
