/*
 * Turns a speech recognition response into meal log models for the callback. The response is a
 * JSON array of meal events. Each food item of each event becomes one model that carries that
 * event's action, meal time and date. Errors are logged and yield an empty list. Completion passes
 * the same language, audio path, callback and cache flag to `MealLogClient.parseText`.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel
import ai.jalbevan.passiosdk.passiofood.data.model.toLogAction
import ai.jalbevan.passiosdk.passiofood.data.model.toMealTime
import org.json.JSONArray

internal class SpeechResultCallback(
    val languageCode: String,
    val audioPath: String,
    val callback: (List<JalbevanSpeechRecognitionModel>) -> Unit,
    val useCache: Boolean
) : ResultCallback<String> {

    override fun onError(message: String, code: Int) {
        PasLog.error(MealLogClient::class.java.simpleName, "Could not fetch voice result: $message")
        callback(emptyList())
    }

    override fun onComplete() {
        MealLogClient.parseText(languageCode, audioPath, callback, useCache)
    }

    override fun onSuccess(result: String) {
        // A response that is not a JSON array throws `JSONException` here, before the callback is
        // called.
        val eventArray = JSONArray(result)
        val models = mutableListOf<JalbevanSpeechRecognitionModel>()
        // Example: two events with three items and one item give four models.
        for (i in 0 until eventArray.length()) {
            // Each event is serialized back to a string because `MealEventJson` is built from a
            // string.
            val mealEventJson = eventArray.getJSONObject(i).toString()
            val mealEvent = MealEventJson(mealEventJson)
            mealEvent.items.forEach {
                // Items are cast to `FoodDataInfoJson` for the name and preview fields. An item of
                // another type throws `ClassCastException`.
                val foodItem = it as FoodDataInfoJson
                // Fall back to the display name when no short name is given
                val name = if (foodItem.shortName.isEmpty()) {
                    foodItem.displayName
                } else {
                    foodItem.shortName
                }
                // The nutrition preview is converted to the public model, and the other fields are
                // passed as they are.
                val dataInfo = JalbevanFoodDataInfo(
                    name, foodItem.brandName, foodItem.iconId, foodItem.score, foodItem.scoredName, foodItem.labelId,
                    foodItem.type, foodItem.resultId, true, foodItem.nutritionPreview.toNutritionPreview(), foodItem.tags
                )
                val advisorFoodInfo = JalbevanAdvisorFoodInfo(
                    it.ingredientName,
                    it.portionSize,
                    it.weightGrams,
                    dataInfo,
                    null,
                    JalbevanFoodResultType.FOOD_ITEM
                )
                models.add(
                    JalbevanSpeechRecognitionModel(
                        mealEvent.action.toLogAction(),
                        mealEvent.mealTime.toMealTime(),
                        mealEvent.date,
                        advisorFoodInfo
                    )
                )
            }
        }
        callback(models)
    }
}
