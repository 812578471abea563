/*
 * Turns the JSON response of a speech recognition request into a flat list of
 * JalbevanSpeechRecognitionModel values and passes it to the callback. Each element of the
 * response array is read as a meal log. Every item in that log becomes one model, repeating the
 * log's action, meal time and date. On error an empty list is delivered, and retry repeats the
 * same request through SpeechApi.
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
    private val query: String,
    private val region: String,
    private val callback: (List<JalbevanSpeechRecognitionModel>) -> Unit,
    private val forceRemote: Boolean) : ResultCallback<Any> {

    /**
     * The caller still gets an answer, in the form of an empty list. The message is only logged
     * and the code is not passed on.
     */
    override fun onError(message: String, code: Int) {
        SdkLogger.error(SpeechApi::class.java.simpleName,
            "Could not fetch voice result: $message")

        callback.invoke(emptyList())
    }

    /**
     * Passes on the same callback, so a later success answers the original caller.
     */
    override fun retry() {
        SpeechApi.recognizeSpeech(query = query,
            region = region,
            callback = callback,
            forceRemote = forceRemote)
    }

    override fun onSuccess(result: Any) {
        // The result must be a String holding a JSON array; any other type fails the cast.
        val r = JSONArray(result as String)
        val list = ArrayList<JalbevanSpeechRecognitionModel>()
        for (i in 0..<r.length()) {
            val obj = r.getJSONObject(i)
            val mealLog = MealLogJson(obj.toString())
            // Each item is cast to SearchResultJson, so an item of any other type throws and no
            // list is delivered.
            mealLog.getItems().forEach { ingredient ->
                val search = ingredient as SearchResultJson
                // Uses displayName when shortName is empty.
                val name = search.shortName.ifEmpty { search.displayName }
                val brand = search.brandName
                val icon = search.iconId
                val score = search.score
                val scoredName = search.scoredName
                val labelId = search.labelId
                val type = search.type
                val pId = search.getResultId()
                val nutritionPreview = SearchNutritionMapper.toPreview(search.getNutritionPreview())
                val tags = search.getTags()
                // Every entry is built with hasTypicalWeight set to true, no parent food item and
                // the FOOD_ITEM type.
                list.add(
                    JalbevanSpeechRecognitionModel(
                        action = mealLog.action.toLogAction(),
                        mealTime = mealLog.mealTime.toMealTime(),
                        date = mealLog.date,
                        advisorFoodInfo = JalbevanAdvisorFoodInfo(
                            ingredientName = ingredient.ingredientName,
                            portionSize = ingredient.portionSize,
                            weightGrams = ingredient.weightGrams,
                            jalbevanFoodDataInfo = JalbevanFoodDataInfo(
                                name = name,
                                brandName = brand,
                                iconID = icon,
                                score = score,
                                scoredName = scoredName,
                                labelId = labelId,
                                type = type,
                                resultId = pId,
                                hasTypicalWeight = true,
                                nutritionPreview = nutritionPreview,
                                tags = tags,
                            ),
                            parentFoodItemId = null,
                            type = JalbevanFoodResultType.FOOD_ITEM
                        )
                    )
                )
            }
        }
        callback.invoke(list)
    }
}
