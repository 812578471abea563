/*
 * Initializer that reads the "internalName" string from a food search JSON.
 */
package ai.jalbevan.passiosdk

internal class InternalNameLambda(private val json: FoodSearchJson) : () -> String {
    override fun invoke(): String = json.getString("internalName")
}
