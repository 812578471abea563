/*
 * Returns the "type" string of the wrapped SearchResponseItem on each call.
 */
package ai.jalbevan.passiosdk

internal class EventTypeGetter(private val json: SearchResponseItem): () -> String {
    override fun invoke(): String = json.getString("type")
}
