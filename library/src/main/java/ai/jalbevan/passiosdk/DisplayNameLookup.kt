/*
 * Returns the "displayName" string of the wrapped JSON object on each call.
 */
package ai.jalbevan.passiosdk

internal class DisplayNameLookup(
    private val json: LazyJsonObject4
) : () -> String {
    override fun invoke(): String = json.getString("displayName")
}
