/*
 * Checks whether text tied to a bitmap looks like a nutrition label and, if so, sends the bitmap
 * for packaged-product recognition. invoke moves the work to the holder's background executor.
 * There, empty text or fewer than three keyword hits yields an empty list. Otherwise a token is
 * fetched for a PackagedProductRecognizer at 1080 resolution, whose results reach the callback
 * through FoodItemToAdvisorLambda.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import android.graphics.Bitmap
import java.util.Locale

internal class TextCompletionListener(
    private val holder: JalbevanSDKImpl,
    private val bitmap: Bitmap,
    private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit
) : (String) -> Unit {

    override fun invoke(text: String) = holder.backgroundExecutor.execute {
        processText(text, callback, holder, bitmap)
    }

    companion object {

        private fun processText(
            text: String,
            callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
            holder: JalbevanSDKImpl,
            bitmap: Bitmap
        ) {
            if (text.isEmpty()) {
                callback(emptyList())
                return
            }

            var count = 0
            val labels = text.lowercase(Locale.getDefault())

            val keywords = listOf("calories", "carbs", "protein", "fat", "serving", "ingredients")

            // Only text that looks like a nutrition label is sent for recognition
            labels.replace("\n", " ").split(" ").forEach {
                // Only whole tokens equal to a keyword count, and each repeat counts again.
                // "calories 200 protein 5g fat" scores 3, while "calories:" scores nothing because
                // the colon stays attached.
                if (keywords.contains(it)) count += 1
            }

            if (count < 3) {
                callback(emptyList())
                return
            }

            AdvisorResponseUtils.requestWithToken(
                PackagedProductRecognizer(
                    FoodItemToAdvisorLambda(callback),
                    holder.advisorClient, bitmap, JalbevanImageResolution.RES_1080
                )
            )
        }
    }

}
