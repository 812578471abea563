package ai.jalbevan.passiosdk

class MessageIdReader(
    private val response: ChatThreadModel
) : () -> String {
    /**
     * Reads the "messageId" field on each call, with nothing cached.
     */
    override fun invoke(): String = response.getString("messageId")
}
