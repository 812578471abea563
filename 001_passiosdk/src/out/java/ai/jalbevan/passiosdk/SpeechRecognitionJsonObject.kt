/*
 * Wraps one speech recognition result object and exposes its action, its meal, its "date" text and
 * its items as values parsed lazily on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class SpeechRecognitionJsonObject(jsonString: String) : JSONObject(jsonString) {
    val actionValue = lazy { optString("action") }
    val mealTimeValue = lazy { optString("meal") }
    val textValue = lazy { optString("date") }
    val itemsValue = lazy {
        // A missing "items" array yields an empty list rather than null.
        val itemsArray = optJSONArray("items") ?: return@lazy emptyList<FoodItemJson2>()
        List(itemsArray.length()) { i -> FoodItemJson2(itemsArray.getJSONObject(i).toString()) }
    }
}
