/*
 * When invoked, returns the "displayName" string of the wrapped object.
 */
package ai.jalbevan.passiosdk

class DisplayNameGetter(private val json: LazyJsonObject) : () -> String {
    override fun invoke(): String {
        return json.getString("displayName")
    }
}
