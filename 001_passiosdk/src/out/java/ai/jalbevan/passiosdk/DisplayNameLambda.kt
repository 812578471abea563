/*
 * Reads the "displayName" string from the search JSON each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class DisplayNameLambda(val json: FoodSearchJson) : () -> String {
    override fun invoke(): String {
        return json.getString("displayName")
    }
}
