/*
 * Reads the optional "refCode" entry of a food search JSON through JsonUtils.getOptional.
 */
package ai.jalbevan.passiosdk

internal class RefCodeLambda(private val json: FoodSearchJson) : () -> Any? {
    override fun invoke(): Any? = JsonUtils.getOptional(json, "refCode")
}
