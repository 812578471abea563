package ai.jalbevan.passiosdk

/**
 * Reads "messageId" lazily, each time the getter is invoked.
 */
internal class MessageIdGetter(val json: LazyJsonModel) : Function0<Any?> {
    override fun invoke(): Any? {
        return json.getString("messageId")
    }

}
