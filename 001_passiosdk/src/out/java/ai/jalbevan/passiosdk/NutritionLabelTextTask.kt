/*
 * On a background thread, decides whether recognised text looks like a nutrition label. If it
 * does, the bitmap is sent to the advisor for label analysis, and the reply reaches the callback
 * through FoodItemToAdvisorInfo. Otherwise the callback gets an empty list.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import android.graphics.Bitmap
import java.util.Locale

class NutritionLabelTextTask(
    private val owner: JalbevanSDKImpl,
    private val callback: Function1<Any?, Unit>,
    private val bitmap: Bitmap
) : Function1<Any?, Unit> {

    /**
     * The owner, callback and bitmap are copied to locals, and parsing runs on the owner's
     * background executor, so this call returns without waiting.
     */
    operator fun invoke(text: String) {
        val localOwner = owner
        val localCallback = callback
        val localBitmap = bitmap

        owner.backgroundExecutor.execute {
            Companion.parseNutritionText(text, localCallback, localOwner, localBitmap)
        }
    }

    /**
     * The untyped entry point casts its argument to String and delegates, so a non-String argument
     * throws.
     */
    override operator fun invoke(p1: Any?) {
        invoke(p1 as String)
    }

    companion object {
        // Text with at least three nutrition keywords is treated as a nutrition label
        private fun parseNutritionText(
            text: String,
            callback: Function1<Any?, Unit>,
            owner: JalbevanSDKImpl,
            bitmap: Bitmap
        ) {
            if (text.isEmpty()) {
                callback(emptyList<Any?>())
                return
            }

            val nutritionKeywords = listOf(
                "calories",
                "carbs",
                "protein",
                "fat",
                "serving",
                "ingredients"
            )

            var keywordCount = 0
            // The text is lowercased with the root locale and newlines become spaces before
            // splitting on single spaces. A word therefore counts only on an exact keyword match,
            // so "calories:" or "Fat," with punctuation attached does not count.
            val foundProductInfo = String(text.toCharArray()).lowercase(Locale.ROOT)
                .replace("\n", " ")
                .split(" ")
                .any { word ->
                    if (nutritionKeywords.contains(word) && ++keywordCount >= 3) {
                        val advisor = owner.conversationManager
                        AdvisorResponseParser.requestAdvisor(
                            NutritionLabelRequest(
                                FoodItemToAdvisorInfo(callback),
                                advisor,
                                bitmap,
                                JalbevanImageResolution.RES_1080
                            )
                        )
                        return
                    }
                    false
                }

            // This point is reached only with fewer than three keyword matches.
            if (!foundProductInfo) {
                callback(emptyList<Any?>())
            }
        }
    }
}
