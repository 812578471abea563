/*
 * Handles the response to a voice logging request by parsing a JSON array of recognition results
 * into JalbevanSpeechRecognitionModel entries, then hands the list to the ListResultDispatcher.
 * Every item inside a result becomes its own entry, and each entry repeats the action, meal time
 * and text of the result that holds it. onComplete starts a new token request that carries a
 * SpeechRecognitionRequest. Both errors and parse failures give the dispatcher an empty list, so
 * the caller always receives some answer.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel
import ai.jalbevan.passiosdk.passiofood.data.model.toLogAction
import ai.jalbevan.passiosdk.passiofood.data.model.toMealTime

import android.util.Log

import org.json.JSONArray

internal class SpeechRecognitionTask(
    val resultCallback: ListResultDispatcher,
    val text: String
) : ResultCallback2 {
    override fun onError(error: String, errorCode: Int) {
        Log.e("PAS-" + SearchEntryTag::class.java.simpleName, "Could not fetch voice result: $error")
        // On a failed fetch the dispatcher gets an empty list, so callers are not left waiting.
        resultCallback.invoke(emptyList())
    }

    override fun onComplete() {
        val request = SpeechRecognitionRequest(resultCallback, text)
        val tokenService = AuthTokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        // The same request object goes into both adapters, so it receives the outcome whether or
        // not a token arrives.
        tokenService.requestToken(TokenCallbackAdapter2(request), NullArgCallbackAdapter(request))
    }

    override fun onSuccess(result: Any) {
        val json = result as String
        try {
            val resultArray = JSONArray(json)
            val list = mutableListOf<JalbevanSpeechRecognitionModel>()
            // Entries are made per item, not per result: a result with three items yields three
            // entries, and one with no items yields none.
            repeat(resultArray.length()) { i ->
                val jsonObject = SpeechRecognitionJsonObject(resultArray.getJSONObject(i).toString())
                jsonObject.itemsValue.value.forEach { foodItemJson2 ->
                    val locale = LocalePrefs.locale
                    // This is the same rule the search mapper uses: barcode mode only when no
                    // locale is set or the locale is "en", and the barcode is not blank.
                    val languageBarcodeModeEnabled =
                        (locale == null || locale == "en") && foodItemJson2.getBarcode().isNotBlank()
                    val description = if (languageBarcodeModeEnabled) {
                        foodItemJson2.getBarcode()
                    } else {
                        foodItemJson2.getDescription()
                    }
                    val foodDataInfo = JalbevanFoodDataInfo(
                        foodItemJson2.title.value,
                        description,
                        foodItemJson2.getCategory(),
                        foodItemJson2.getSubtitle(),
                        foodItemJson2.weight.value,
                        foodItemJson2.getThumbnailUrl(),
                        foodItemJson2.getImageUrl(),
                        foodItemJson2.getBrandName(),
                        foodItemJson2.getServingUnit(),
                        languageBarcodeModeEnabled,
                        SearchNutritionPreviewMapper.toPreview(foodItemJson2.nutrients.value),
                        foodItemJson2.ingredients.value,
                        foodItemJson2.tags.value
                    )
                    // The food info is wrapped with its reference code, icon id, confidence and
                    // label texts, typed as FOOD_ITEM, with the two null arguments left empty.
                    val advisorFoodInfo = JalbevanAdvisorFoodInfo(
                        foodItemJson2.refCode.value,
                        foodItemJson2.iconId.value,
                        foodItemJson2.confidence.value,
                        foodDataInfo,
                        null,
                        null,
                        JalbevanFoodResultType.FOOD_ITEM,
                        foodItemJson2.labelText.value,
                        foodItemJson2.detailText.value
                    )
                    list.add(
                        JalbevanSpeechRecognitionModel(
                            jsonObject.actionValue.value.toLogAction(),
                            jsonObject.mealTimeValue.value.toMealTime(),
                            jsonObject.textValue.value,
                            advisorFoodInfo
                        )
                    )
                }
            }
            resultCallback.invoke(list)
        } catch (e: Exception) {
            Log.e("PAS-" + SearchEntryTag::class.java.simpleName, e.message ?: "")
            resultCallback.invoke(emptyList())
        }
    }
}
