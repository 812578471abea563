/*
 * Reads the "messageId" string from a lazy JSON model on each call.
 */
package ai.jalbevan.passiosdk

internal class MessageIdGetter(val json: LazyJsonModel) : Function0<String> {
    override fun invoke(): String {
        return json.getString("messageId")
    }

}
