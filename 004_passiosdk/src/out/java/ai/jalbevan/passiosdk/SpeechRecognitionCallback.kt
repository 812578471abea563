package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import ai.jalbevan.passiosdk.passiofood.data.model.toLogAction
import ai.jalbevan.passiosdk.passiofood.data.model.toMealTime
import android.util.Log
import org.json.JSONArray

/**
 * Failures in onError and onSuccess pass an empty list to callback instead of surfacing an error.
 */
internal class SpeechRecognitionCallback(
    val text: String,
    val callback: (List<JalbevanSpeechRecognitionModel>) -> Unit
) : Callback<String> {

    override fun onError(message: String, code: Int) {
        val tag = AbstractMarker::class.java.simpleName
        Log.e("PAS-$tag", "Could not fetch voice result: $message")
        callback.invoke(emptyList())
    }

    /**
     * Hands the spoken text to SpeechMealLogFetcher after a token request. Throws if TokenService
     * was never created.
     */
    override fun onComplete() {
        val fetcher = SpeechMealLogFetcher(text, callback)
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.requestToken(SpeechTokenDispatcher(fetcher), SpeechTokenErrorDispatcher(fetcher))
    }

    /**
     * Expects a JSON array of actions. Every item inside an action becomes its own model sharing
     * that action's log action, meal time and date, so one action can yield several models.
     */
    override fun onSuccess(result: String) {
        try {
            val json = JSONArray(result)

            val foodItems = mutableListOf<JalbevanSpeechRecognitionModel>()
            for (i in 0 until json.length()) {
                val action =
                    ActionJson(json.getJSONObject(i).toString())

                action.items.forEach {


                    val fooDataInfo = JalbevanFoodDataInfo(
                        it.id,
                        it.name.ifEmpty { it.fallbackName() },
                        it.brandName(),
                        it.category(), it.calories.toDouble(), it.subtitle(),
                        it.description(), it.imageUrl(), it.locale(), true,
                        SearchPreviewMapper.toSearchPreview(it.preview),
                        it.tags
                    )

                    val advisorFoodInfo = JalbevanAdvisorFoodInfo(
                        it.ingredientName,
                        it.portionSize,
                        it.quantity.toDouble(),
                        fooDataInfo, null, null, JalbevanFoodResultType.FOOD_ITEM
                    )

                    foodItems += JalbevanSpeechRecognitionModel(
                        action.action.toLogAction(),
                        action.mealTime.toMealTime(),
                        action.date, advisorFoodInfo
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
