/*
 * Reads the "mealTime" string from a speech-recognition result by casting it to a JSON object;
 * getString throws when the key is absent.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class MealTimeGetter(private val source: SpeechRecognitionJsonObject) : () -> String {
    override fun invoke(): String {
        val jsonObject = source as JSONObject
        return jsonObject.getString("mealTime")
    }
}
