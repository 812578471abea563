/*
 * Returns the config's "name" string, which is empty rather than null when the key is absent.
 */
package ai.jalbevan.passiosdk

internal class JsonNameGetter(private val json: LazyConfigJson) : () -> String? {
    override fun invoke(): String? {
        return json.optString("name")
    }
}
