/*
 * Reads the id field with optString, so a missing id yields a default string instead of a
 * JSONException.
 */
package ai.jalbevan.passiosdk

internal class JsonFoodItemIdGetter(private val item: JsonFoodItem) : () -> String {

    override fun invoke(): String {
        return item.optString("id")
    }

}
