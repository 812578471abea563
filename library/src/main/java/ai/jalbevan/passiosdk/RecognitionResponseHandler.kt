/*
 * Handles the server's reply to an image recognition request. onSuccess parses the reply as a JSON
 * array of advisor items and looks up each item's food by reference code. It merges the found
 * foods with their component names and delivers one Success result. onError reports the failure as
 * an Error. onComplete passes a new RemoteImageRecognizer, built from the same callback, bitmap,
 * resolution and image reference, to AdvisorResponseUtils.requestWithToken.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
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

internal class RecognitionResponseHandler(private val callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit,
                                 private val advisor: AdvisorResponseUtils,
                                 private val bitmap: Bitmap,
                                 private val resolution: JalbevanImageResolution,
                                 private val imageRef: String?): Callback {
    override fun onError(message: String, code: Int) {
        val tag = AdvisorResponseUtils::class.java.simpleName
        val logMessage = LogFormatter.concatAndCheck("Could not fetch thread: ", message, tag, "tag", "message")
        Log.e("PAS-$tag", logMessage)
        // Example: code 401 with message "expired" gives the error text "[401]: expired".
        callback.invoke(JalbevanResult.Error("[$code]: $message"))
    }

    override fun onComplete() {
        AdvisorResponseUtils.requestWithToken(RemoteImageRecognizer(callback, advisor, bitmap, resolution, imageRef))
    }

    override fun onSuccess(fromServer: Any?) {
        // This cast sits outside the try, so a non-string reply throws ClassCastException instead
        // of producing an Error result.
        fromServer as String
        try {
            val response = JSONArray(fromServer)
            var refCode: String? = null
            val processedFoodItems = ArrayList<Pair<JalbevanFoodItem, String?>>()
            for (n in 0 until response.length()) {
                val advisorItem = AdvisorItemJson(response.getJSONObject(n).toString())
                // The result's name comes from the first item that yields a non-null meal name;
                // later meal names are ignored.
                if (refCode == null) {
                    refCode = advisorItem.mealNameLazy.value
                }
                // Lookups run one at a time within this call, in array order. An item whose lookup
                // fails still counts toward the meal name.
                val foodResult = FoodLookup.fetchFoodByRefCode(advisorItem.refCodeLazy.value)
                when (foodResult) {
                    is JalbevanResult.Error -> {
                        // Failed lookups are skipped
                    }
                    is JalbevanResult.Success -> {
                        processedFoodItems.add(Pair(foodResult.value, advisorItem.componentNameLazy.value))
                    }
                }
            }
            // The component names travel with their foods so that mergeComponents can combine
            // them.
            val merged = MealMetadataUtils.mergeComponents(processedFoodItems)
            val result = JalbevanRecognitionResult(
                refCode ?: "",
                merged.map { JalbevanRecognitionItem(it, LocalDate.now().format(DateTimeFormatter.ISO_DATE), JalbevanLogAction.ADD, null, JalbevanFoodResultType.FOOD_ITEM) }
            )
            callback.invoke(JalbevanResult.Success(result))
        } catch (e: Exception) {
            val tag = advisor::class.java.simpleName
            val message = e.message ?: ""
            TaggedLog.logError(message, "message", "PAS-", tag, message)
            callback.invoke(JalbevanResult.Error(e.message ?: "Could not parse result"))
        }
    }
}
