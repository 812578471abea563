/*
 * Returns the "messageId" string from the chat thread response when invoked.
 */
package ai.jalbevan.passiosdk

internal class MessageIdReader(
    private val response: ChatThreadModel
) : () -> String {
    override fun invoke(): String = response.getString("messageId")
}
