/*
 * Chooses between delivering detected barcodes and falling back to nutrition-label text
 * recognition on the same bitmap. A non-empty list goes to callback through the main executor. An
 * empty list starts text recognition, and NutriFactsLookupCallback handles that result with the
 * same callback, resolution and source name.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import android.graphics.Bitmap

internal class BarcodeRecognitionHandler(
    private val foodRecognizer: JalbevanSDKImpl,
    private val bitmap: Bitmap?,
    private val callback: (List<*>) -> Unit,
    private val resolution: JalbevanImageResolution,
    private val sourceName: String
) : Function1<List<*>, Unit> {

    override fun invoke(barcodeList: List<*>) {
        if (barcodeList.isNotEmpty()) {
            foodRecognizer.runOnMainExecutor(
                ListDeliveryLambda(barcodeList, callback)
            )
            return
        }

        val textCallback = NutriFactsLookupCallback(
            foodRecognizer, bitmap, callback, resolution, sourceName
        )

        // imageRecognizer must be set before an empty list arrives, or the !! throws.
        foodRecognizer.imageRecognizer!!.recognizeText(
            bitmap,
            NutritionLabelTextTask(foodRecognizer, textCallback, bitmap)
        )
    }
}
