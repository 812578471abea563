/*
 * Turns recognized text and a camera bitmap into nutrition-facts results for a callback. invoke
 * only queues resolveAdvisorInfo on the advisor's executor, so the caller never waits. The text
 * only decides whether a lookup happens: empty text, or text the advisor rejects as irrelevant,
 * produces an empty list. Otherwise the bitmap goes to packaged-product recognition.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import android.graphics.Bitmap
import java.util.Locale

/**
 * For internal use only.
 */
internal class AdvisorSearchTask(private val advisor: JalbevanSDK2, private val bitmap: Bitmap, private val callback: NutriFactsCallback) : (String) -> Unit {

    /**
     * Returns at once. The callback runs later, on the executor's thread or on whatever thread the
     * recognition call answers on.
     */
    override fun invoke(text:String) {
        advisor.executor.execute { resolveAdvisorInfo(text, callback, advisor, bitmap) }
    }

    companion object {
        internal fun resolveAdvisorInfo(
            text: String,
            callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
            advisor: JalbevanSDK2,
            bitmap: Bitmap
        ) {
            if (text.isEmpty()) {
                callback(emptyList())
                return
            }

            // The relevance check sees the default-locale lowercase form, and the text is not used
            // after this.
            val clean = text.lowercase(Locale.getDefault())
            val isFetchably = advisor.isRelevantText(clean)

            if (isFetchably) {
                // A recognized item becomes one NUTRITION_FACTS entry with a null barcodeValue and
                // its weight in grams. servingSize joins the quantity and unit with a space, so a
                // quantity of 2 and unit "slice" give "2 slice" in the quantity's toString form.
                advisor.conversation.recognizePackagedProduct(
                    bitmap,
                    JalbevanImageResolution.RES_1080
                ) { item ->
                    if (item == null)
                        callback.invoke(emptyList())
                    else
                        callback.invoke(
                            listOf(
                                JalbevanAdvisorFoodInfo(
                                    jalbevanName = item.name,
                                    servingSize = item.amount.selectedQuantity.toString() + " " + item.amount.selectedUnit,
                                    totalWeight = item.ingredientWeight().gramsValue(),
                                    barcodeValue = null,
                                    foodItem = item,
                                    type = JalbevanFoodResultType.NUTRITION_FACTS
                                )
                            )
                        )
                }
            } else {
                callback.invoke(emptyList())
            }
        }
    }
}
