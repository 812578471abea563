/*
 * Takes the food infos it is given for one bitmap. A non-empty list becomes dated ADD recognition
 * items, which are delivered as a Success on the recognizer's main executor. An empty list falls
 * back to advisor image recognition: an ImageRecognitionRequester is built over the same bitmap,
 * resolution and name, and a token is requested through AdvisorResponseParser.requestAdvisor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanLogAction
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.graphics.Bitmap
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class ImageRecognitionLambda(
    private val recognizer: JalbevanSDKImpl,
    private val bitmap: Bitmap,
    private val callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit,
    private val resolution: JalbevanImageResolution,
    private val name: String,
) : (List<JalbevanAdvisorFoodInfo>) -> Unit {
    private fun onNutritionFacts(nutritionFacts: List<JalbevanAdvisorFoodInfo>) {
        if (nutritionFacts.isNotEmpty()) {
            // Throws a NullPointerException if any info lacks a packagedFoodItem; each item is
            // dated with today's local date in ISO_DATE form.
            val items = nutritionFacts.map { item ->
                JalbevanRecognitionItem(
                    item.packagedFoodItem!!,
                    LocalDate.now().format(DateTimeFormatter.ISO_DATE),
                    JalbevanLogAction.ADD,
                    null,
                    JalbevanFoodResultType.NUTRITION_FACTS
                )
            }.toList()
            // The result name is the first item's food name, or the first info's recognisedName
            // when that name is empty.
            val result = JalbevanRecognitionResult(
                items.first().foodItem.name.ifEmpty { nutritionFacts.first().recognisedName },
                items
            )
            // The callback runs on the main executor, not on the calling thread.
            recognizer.mainExecutor.execute { notifyResult(callback, result) }
            return
        }
        // No nutrition facts were found, so fall back to the advisor image recognition
        val requester = ImageRecognitionRequester(
            MainThreadDispatcher(recognizer, callback),
            recognizer.conversationManager,
            bitmap,
            resolution,
            name,
        )
        // The requester itself is the token callback, and results reach callback through
        // MainThreadDispatcher.
        AdvisorResponseParser.requestAdvisor(requester)
    }

    override fun invoke(p1: List<JalbevanAdvisorFoodInfo>) {
        onNutritionFacts(p1)
    }

    companion object {
        private fun notifyResult(
            callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit,
            result: JalbevanRecognitionResult
        ) {
            callback(JalbevanResult.Success(result))
        }
    }
}
