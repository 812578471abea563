/*
 * Supplies the "content" string of a wrapped JSON model when invoked.
 */
package ai.jalbevan.passiosdk

internal class ContentGetter(private val json: JsonModel) : () -> String {
    public override fun invoke(): String {
        return json.getString("content")
    }
}
