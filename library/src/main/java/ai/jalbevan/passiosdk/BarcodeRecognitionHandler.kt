/*
 * Turns barcode lookup results into a recognition result and posts it to the callback on the SDK
 * main executor. When the barcode list is empty, it runs text recognition on the same bitmap
 * through the food detector instead. It hands that step a NutritionFactsLookupHandler as the
 * fallback, so the image is tried again as a nutrition label. The callback, resolution and image
 * id are passed along to that handler unchanged.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanLogAction
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

import android.graphics.Bitmap

import java.time.LocalDate
import java.time.format.DateTimeFormatter

class BarcodeRecognitionHandler(
    private val service: JalbevanSDKImpl,
    private val bitmap: Bitmap,
    private val callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit,
    private val resolution: JalbevanImageResolution,
    private val imageId: String?
) : (List<JalbevanAdvisorFoodInfo>) -> Unit {
    private fun handleBarcodes(barcodeResult: List<JalbevanAdvisorFoodInfo>) {
        if (barcodeResult.isNotEmpty()) {
            val items = ArrayList<JalbevanRecognitionItem>(barcodeResult.size)
            for (food in barcodeResult) {
                // Each food must carry a packaged item; a null one throws here and aborts the
                // whole batch.
                val item = food.packagedFoodItem!!
                // Each item is stamped with the current local date in ISO form, recomputed on
                // every pass.
                val now = LocalDate.now()
                val date = now.format(DateTimeFormatter.ISO_DATE)
                val recognition = JalbevanRecognitionItem(
                    item, date, JalbevanLogAction.ADD, null, JalbevanFoodResultType.BARCODE
                )
                items.add(recognition)
            }
            // The result is named after the first item; this branch has at least one item, so
            // first() cannot throw.
            val result = JalbevanRecognitionResult(items.first().foodItem.name, items)
            service.mainExecutor.execute { callback(JalbevanResult.Success(result)) }
        } else {
            val fallback = NutritionFactsLookupHandler(
                service, bitmap, callback, resolution, imageId
            )
            // The food detector must already be set; a null detector throws here.
            val detector = service.foodDetector!!
            detector.recognizeTextAsync(TextCompletionListener(service, bitmap, fallback), bitmap)
        }
    }
    
    override fun invoke(barcodeResult: List<JalbevanAdvisorFoodInfo>) {
        handleBarcodes(barcodeResult)
    }
}
