/*
 * Turns packaged foods found on a nutrition facts label into a recognition result, or falls back
 * to remote image recognition of the same bitmap when none were found. Found items become
 * recognition entries logged as ADD with type NUTRITION_FACTS and delivered as Success on the
 * owner's main executor; the fallback goes through AdvisorResponseUtils.requestWithToken with a
 * RemoteImageRecognizer whose results reach the callback through MainThreadResultCallback.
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

internal class NutritionFactsLookupHandler(
    private val owner: JalbevanSDKImpl,
    private val bitmap: Bitmap,
    private val callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit,
    private val resolution: JalbevanImageResolution,
    private val label: String?,
) : (List<JalbevanAdvisorFoodInfo>) -> Unit {
    override fun invoke(nutriFactsResult: List<JalbevanAdvisorFoodInfo>) = handleNutriFacts(nutriFactsResult)

    private fun handleNutriFacts(nutriFactsResult: List<JalbevanAdvisorFoodInfo>) {
        if (nutriFactsResult.isNotEmpty()) {
            val recognitionItems =
                ArrayList<JalbevanRecognitionItem>(nutriFactsResult.size)
            for (packagedFood in nutriFactsResult) {
                // Every entry must carry a packaged food item; a null one throws
                // NullPointerException here.
                val foodItem = packagedFood.packagedFoodItem!!
                // Each entry is stamped with today's local date in ISO yyyy-MM-dd form.
                recognitionItems.add(
                    JalbevanRecognitionItem(
                        foodItem,
                        LocalDate.now().format(DateTimeFormatter.ISO_DATE),
                        JalbevanLogAction.ADD,
                        null,
                        JalbevanFoodResultType.NUTRITION_FACTS,
                    ),
                )
            }
            // The result name comes from the first item; if that name is empty, the first entry's
            // recognised name is used, e.g. names "" and "Granola" give "Granola".
            val name = recognitionItems.first().foodItem.name
            val nameRes = if (name.isEmpty()) {
                nutriFactsResult.first().recognisedName
            } else {
                name
            }
            val recognitionResult = JalbevanRecognitionResult(
                nameRes,
                recognitionItems,
            )
            // Delivery is posted to the main executor rather than run on the calling thread.
            owner.mainExecutor.execute {
                deliverResult(callback, recognitionResult)
            }
        } else {
            // No nutrition facts found: fall back to remote image recognition
            val onDone = MainThreadResultCallback(owner, callback)
            val advisorClient = owner.advisorClient
            AdvisorResponseUtils.requestWithToken(
                RemoteImageRecognizer(
                    onDone,
                    advisorClient,
                    bitmap,
                    resolution,
                    label,
                ),
            )
        }
    }

    public companion object {
        /**
         * Wraps the result in Success; this branch has no failure path.
         */
        private fun deliverResult(
            callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit,
            result: JalbevanRecognitionResult,
        ) {
            callback(
                JalbevanResult.Success(result),
            )
        }
    }
}
