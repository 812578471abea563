/*
 * Handles the outcomes of a voice-recognition call for one text and reports them to the
 * MainThreadCallback as JalbevanResult values. onComplete gets a token and routes it into a
 * TokenRecognitionRequest for the same callback and text. onSuccess turns a JSON array into one
 * JalbevanRecognitionResult, and onError wraps the code and message in an Error.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import ai.jalbevan.passiosdk.passiofood.data.model.toLogAction
import ai.jalbevan.passiosdk.passiofood.data.model.toMealTime

import android.util.Log

import org.json.JSONArray

internal class VoiceRecognitionRequest(
    private val callback: MainThreadCallback,
    private val text: String
) : ResultCallback2 {

    override fun onError(message: String, code: Int) {
        Log.e("PAS-" + VoiceRecognitionService::class.java.simpleName, "Could not fetch voice result: $message")
        callback(JalbevanResult.Error("Code: $code, $message: $message"))
    }

    override fun onComplete() {
        // Both adapters wrap this same request. The first passes a token string through unchanged,
        // and the second drops its message and passes null, so the request receives either a token
        // or null.
        val request = TokenRecognitionRequest(callback, text)

        // A null from the safe-call chain, as when no AuthTokenService instance exists, throws
        // IllegalAccessException instead of requesting a token.
        AuthTokenService.instance?.requestToken(
            TokenCallbackAdapter2(request),
            NullArgCallbackAdapter(request)
        ) ?: throw IllegalAccessException("Token Service instance wasn't created")
    }

    override fun onSuccess(result: Any?) {
        // The result must be a String; any other value fails this cast before parsing starts.
        val response = result as String
        try {

            val jsonArray = JSONArray(response)
            val recognitionResults = mutableListOf<JalbevanRecognitionItem>()
            var detectTypeValue: String? = null

            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val jsonObjectString = jsonObject.toString()
                // Each array element is serialized again and parsed as a SearchJsonObject, which
                // supplies its items, text, action and meal time.
                val json = SearchJsonObject(jsonObjectString)
                val foodResults: MutableList<Pair<JalbevanFoodItem, String>> = mutableListOf()
                for (item in json.items.value) {
                    // Only the first item of the whole response sets the type. For example, items
                    // typed "a" and "b", then "c" in a later element, give "a"; with no items at
                    // all the type stays null.
                    if (detectTypeValue == null) detectTypeValue = item.type.value
                    when (val result = fetchResult(item.title.value)) {
                        is JalbevanResult.Error -> {
                            // items that could not be fetched are skipped
                        }
                        is JalbevanResult.Success -> {
                            // Each fetched food is paired with its item's source before the pairs
                            // are merged.
                            foodResults.add(result.value to item.source.value)
                        }
                    }
                }
                val mergedItems = JalbevanFoodCombiner.mergeComponents(foodResults)
                // Every merged result becomes one recognition item that shares this element's
                // phrase, action and meal time.
                val recognitionItems = mergedItems.map { result ->
                    JalbevanRecognitionItem(
                        foodDataInternal = result,
                        parsedPhrase = json.text.value,
                        selectedAction = json.action.value.toLogAction(),
                        mealTime = json.mealTime.value.toMealTime(),
                        jalbevanFoodResultType = JalbevanFoodResultType.FOOD_ITEM
                    )
                }
                recognitionResults += recognitionItems
            }
            val result = JalbevanRecognitionResult(
                detectTypeValue.orEmpty(),
                recognitionResults
            )
            callback(JalbevanResult.Success(result))
        } catch (e: Exception) {
            Log.e("PAS-" + VoiceRecognitionService::class.java.simpleName, e.message.orEmpty())
            callback(JalbevanResult.Error(e.message ?: "Could not parse result"))
        }
    }
}
