/*
 * Returns the "action" string of the wrapped ActionJson each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class ActionGetter(private val json: ActionJson): () -> String {
    override fun invoke(): String = json.getString("action")
}
