/*
 * Handles barcode advisor results for one bitmap. When the list has entries, each packaged food
 * item becomes a recognition item stamped with today's ISO date, an ADD action and the BARCODE
 * type. The result, named after the first item, is posted as Success on the main executor. When
 * the list is empty, no result is sent from here: the bitmap goes to text recognition with a
 * NutritionLabelTextTask, and an ImageRecognitionLambda carrying the same callback, resolution and
 * label is set up as the next step.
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

internal class BarcodeResultHandler(
    private val recognizer: JalbevanSDKImpl,
    private val bitmap: Bitmap,
    private val callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit,
    private val resolution: JalbevanImageResolution,
    private val label: String
) : Function1<List<JalbevanAdvisorFoodInfo>, Unit> {
    override fun invoke(barcodeResult: List<JalbevanAdvisorFoodInfo>) {
        val candidates = barcodeResult
        val result = if (candidates.isNotEmpty()) {
            val items = candidates.map { candidate ->
                val pfi = candidate.packagedFoodItem!!
                JalbevanRecognitionItem(
                    pfi,
                    LocalDate.now().format(DateTimeFormatter.ISO_DATE),
                    JalbevanLogAction.ADD,
                    null,
                    JalbevanFoodResultType.BARCODE
                )
            }
            JalbevanRecognitionResult(items.first().foodItem.name, items)
        } else {
            val nextCallback = ImageRecognitionLambda(recognizer, bitmap, callback, resolution, label)
            recognizer.imageRecognizer!!.recognizeText(
                bitmap,
                NutritionLabelTextTask(recognizer, nextCallback, bitmap)
            )
            return
        }
        // Delivery goes through the main executor, so the callback runs there rather than on this
        // thread.
        recognizer.mainExecutor.execute {
            BarcodeResultHandler.deliverResult(
                callback,
                result
            )
        }
    }

    companion object {
        private fun deliverResult(
            callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit,
            result: JalbevanRecognitionResult
        ) {
            callback(JalbevanResult.Success(result))
        }
    }
}
