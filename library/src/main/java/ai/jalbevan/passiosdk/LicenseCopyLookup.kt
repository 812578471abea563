/*
 * Reads the nullable "licenseCopy" string of the food item JSON on each call.
 */
package ai.jalbevan.passiosdk

internal class LicenseCopyLookup(
    private val json: JsonFoodItem
) : Function0<String?> {
    override fun invoke(): String? = JsonUtils.getStringOrNull(json, "licenseCopy")
}
