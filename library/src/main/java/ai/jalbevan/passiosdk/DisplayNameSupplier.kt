/*
 * Returns the required "displayName" string from the wrapped search item.
 */
package ai.jalbevan.passiosdk

internal class DisplayNameSupplier(
    private val json: SearchResponseItem
) : () -> String {

    override fun invoke(): String = json.getString("displayName")
}
