/*
 * Reads the "displayName" string from a brand JSON each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class DisplayNameGetter(val json: BrandJson) : Function0<String> {
    override fun invoke(): String {
        return json.getString("displayName")
    }
}
