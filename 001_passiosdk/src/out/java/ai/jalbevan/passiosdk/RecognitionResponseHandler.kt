/*
 * Turns the ingredient-extraction reply into a JalbevanResult for a RecognitionResultCallback.
 * onSuccess reads a JSON array and looks up each entry's title with fetchResult. It then merges
 * the successful lookups, each paired with its entry's source, through JalbevanFoodCombiner and
 * wraps them as recognition items. Both parse failures and network errors end as
 * JalbevanResult.Error. The bitmap, resolution and message are held only so that onComplete can
 * rebuild an ImageRecognitionRequester.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanLogAction
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.graphics.Bitmap
import android.util.Log
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.json.JSONArray

internal class RecognitionResponseHandler(private val callback: RecognitionResultCallback, private val encoder: ImageRecognizer, private val bitmap: Bitmap, private val resolution: JalbevanImageResolution, private val message: String?) : ResultCallback<String> {
            override fun onSuccess(result: String) {
                try {
                    val jsonArray = JSONArray(result)
                    var type: String? = null
                    val list = java.util.ArrayList<Pair<JalbevanFoodItem, String>>()
                    for (i in 0 until jsonArray.length()) {
                        val item = FoodItemJson(jsonArray.getJSONObject(i).toString())
                        // The overall type comes from the first entry with a non-null type; with
                        // an empty array it stays null and becomes an empty string below.
                        if (type == null) type = item.type
                        val foodResult = fetchResult(item.title)
                        // Failed lookups are dropped, so the merged list may be shorter than the
                        // array, or empty.
                        if (foodResult !is JalbevanResult.Error && foodResult is JalbevanResult.Success) {
                            list.add(Pair(foodResult.value, item.source))
                        }
                    }
                        val merged = JalbevanFoodCombiner.mergeComponents(list)
                        // Each merged food becomes an item dated today in ISO year-month-day form,
                        // with action ADD and type FOOD_ITEM.
                        val recName = merged.map { it -> JalbevanRecognitionItem(it, LocalDate.now().format(DateTimeFormatter.ISO_DATE), JalbevanLogAction.ADD, null, JalbevanFoodResultType.FOOD_ITEM) }
                        val resultModel = JalbevanRecognitionResult(type ?: "", recName)
                        callback.onResult(JalbevanResult.Success(resultModel))
                } catch (e: Exception) {
                    val simpleName = encoder.javaClass.simpleName
                    Log.e("PAS-" + simpleName, e.message ?: "")
                    callback.onResult(JalbevanResult.Error(e.message ?: "Could not parse result"))
                }
            }

            /**
             * Status 401 with message "Unauthorized" reaches the callback as "[401]:
             * Unauthorized".
             */
            override fun onError(message: String, statusCode: Int) {
                val simpleName = ImageRecognizer::class.java.simpleName
                val sb = StringBuilder()
                sb.append("Could not fetch thread: ")
                sb.append(message)
                Log.e("PAS-" + simpleName, sb.toString())
                callback.onResult(JalbevanResult.Error("[$statusCode]: $message"))
            }

            // Requests a new token and sends the recognition request again.
            override fun onComplete() {
                ImageRecognizer.requestAdvisor(ImageRecognitionRequester(callback, encoder, bitmap, resolution, message))
            }
        }
