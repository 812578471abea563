/*
 * Turns a voice-logging response into recognition models and hands them to the caller's callback.
 * A successful result is a JSON array of actions. Each item of an action becomes food data info,
 * which is wrapped in advisor food info and paired with the action's log action, meal time and
 * date. Errors and parse failures deliver an empty list. On completion, a new meal-log fetch for
 * the same text starts behind a token request.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import ai.jalbevan.passiosdk.passiofood.data.model.toLogAction
import ai.jalbevan.passiosdk.passiofood.data.model.toMealTime
import android.util.Log
import org.json.JSONArray

internal class SpeechRecognitionCallback(
    val text: String,
    val callback: (List<JalbevanSpeechRecognitionModel>) -> Unit
) : Callback {

    override fun onError(message: String, code: Int) {
        val tag = AbstractMarker::class.java.simpleName
        Log.e("PAS-$tag", "Could not fetch voice result: $message")
        // On error the caller gets an empty list rather than a separate failure signal.
        callback.invoke(emptyList())
    }

    override fun onComplete() {
        val fetcher = SpeechMealLogFetcher(text, callback)
        // Throws if no token service exists yet, so one must be created before completion is
        // reported.
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(fetcher), EmptyStringCallback(fetcher))
    }

    override fun onSuccess(result: Any?) {
        try {
            // The result must be a String that holds a JSON array; anything else fails the cast or
            // the parse and ends in the catch below.
            val json = JSONArray(result as String)

            val foodItems = mutableListOf<JalbevanSpeechRecognitionModel>()
            for (i in 0 until json.length()) {
                val action =
                    ActionJson(json.getJSONObject(i).toString())

                action.itemsLazy.value.forEach {


                    // The short name falls back to the display name when it is empty.
                    val fooDataInfo = JalbevanFoodDataInfo(
                        it.refCodeLazy.value,
                        it.shortName.ifEmpty { it.displayName },
                        it.brandName,
                        it.iconId, it.scoreLazy.value, it.scoredName,
                        it.labelId, it.type, it.resultId, true,
                        SearchPreviewMapper.toSearchPreview(it.nutritionPreviewLazy.value),
                        it.tagsLazy.value
                    )

                    val advisorFoodInfo = JalbevanAdvisorFoodInfo(
                        it.ingredientNameLazy.value,
                        it.portionSizeLazy.value,
                        it.weightGramsLazy.value,
                        fooDataInfo, null, null, JalbevanFoodResultType.FOOD_ITEM
                    )

                    // One model is added per item, so an action with three items gives three
                    // models that share its action, meal time and date.
                    foodItems += JalbevanSpeechRecognitionModel(
                        action.actionLazy.value.toLogAction(),
                        action.mealTimeLazy.value.toMealTime(),
                        action.dateLazy.value, advisorFoodInfo
                    )
                }
            }
            callback.invoke(foodItems)
        } catch (e: Exception) {
            val tag = AbstractMarker::class.java.simpleName
            Log.e("PAS-$tag", e.message ?: "")
            callback.invoke(emptyList())
        }
    }
}
