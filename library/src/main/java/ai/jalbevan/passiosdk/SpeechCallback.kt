/*
 * Turns a voice-recognition reply into a JalbevanRecognitionResult. The reply is a JSON array of
 * actions. Each item in an action is looked up by its reference code and paired with its component
 * name. The pairs are merged by MealMetadataUtils and tagged with the action's date, log action
 * and meal time. Any failure while parsing is reported as an Error through the callback.
 * onComplete starts a fresh token fetch whose outcome feeds a SpeechRecognizeLambda for the same
 * text.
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

internal class SpeechCallback(
    private val text: String,
    private val callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit
) : Callback {


    override fun onSuccess(response: Any?) {
        try {
            // A reply that is not a String, or not a JSON array, throws here and ends in the catch
            // below.
            val jsonArray = JSONArray(response as String)
            val items = ArrayList<JalbevanRecognitionItem>()
            var mealName: String? = null
            for (i in 0 until jsonArray.length()) {
                val json = jsonArray.getJSONObject(i).toString()
                val model = ActionJson(json)

                val lazyList = ArrayList<Pair<JalbevanFoodItem, String?>>()

                // The result's meal name is the first non-null meal name met across all items of
                // all actions; later ones are ignored.
                model.itemsLazy.value.forEach { item ->

                    if (mealName == null) mealName = item.mealNameLazy.value

                    val jalbevanFoodDataInfo = FoodLookup.fetchFoodByRefCode(item.refCodeLazy.value)
                    // An item whose lookup fails is skipped, and the other items of the action
                    // still go on.
                    if (jalbevanFoodDataInfo is JalbevanResult.Error) return@forEach

                    if (jalbevanFoodDataInfo is JalbevanResult.Success) {
                        val triple = Pair<JalbevanFoodItem, String?>(
                            jalbevanFoodDataInfo.value,
                            item.componentNameLazy.value
                        )
                        lazyList.add(triple)
                    }
                }

                // Merging runs once per action, so components are only combined with others from
                // the same action.
                val merged = MealMetadataUtils.mergeComponents(lazyList)

                val list = merged.map {
                    JalbevanRecognitionItem(
                        it,
                        model.dateLazy.value,
                        model.actionLazy.value.toLogAction(),
                        model.mealTimeLazy.value.toMealTime(),
                        JalbevanFoodResultType.FOOD_ITEM
                    )
                }
                items.addAll(list)
            }

            // mealName falls back to an empty string when no item supplied one.
            val result = JalbevanRecognitionResult(
                mealName ?: "",
                items
            )

            callback(JalbevanResult.Success(result))
        } catch (e: Exception) {
            // When the exception has no message, the log gets empty text and the callback a fixed
            // fallback message.
            val tag = SpeechService::class.java.simpleName
            Log.e("PAS-$tag", e.message ?: "")
            callback(JalbevanResult.Error(e.message ?: "Could not parse result"))
        }
    }

    override fun onError(message: String, code: Int) {
        val tag = SpeechService::class.java.simpleName
        Log.e("PAS-$tag", "Could not fetch voice result: $message")
        callback(JalbevanResult.Error("Code: $code, $message: $message"))
    }

    override fun onComplete() {
        val recognizeLambda = SpeechRecognizeLambda(text, callback)
        // Without a TokenService instance this throws IllegalAccessException to the caller of
        // onComplete instead of reporting through the callback.
        val service = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        // Both outcomes of the token fetch go to the same recognizer: success through
        // TokenForwarder and errors through EmptyStringCallback.
        service.fetchToken(
            callback = TokenForwarder(recognizeLambda),
            errorCallback = EmptyStringCallback(recognizeLambda)
        )
    }
}
