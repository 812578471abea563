/*
 * Turns text read from a bitmap into at most one advisor food result. invoke queues the work on
 * the FoodAdvisor executor, where runSearch lowercases the text and checks whether it is nutrition
 * facts text. Only then does it run packaged-product recognition on the same bitmap at RES_1080.
 * Every other path, including a null recognized item, reports an empty list.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType

import android.graphics.Bitmap

import java.util.Locale

/**
 * Receives text read from an image and, when the text qualifies, recognizes the image
 * as a nutrition facts label.
 */
class ImageTextQuery(
    private val service: FoodAdvisor,
    private val bitmap: Bitmap,
    private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit
) : (String) -> Unit {

  override fun invoke(text: String) {
    // invoke returns once the work is queued, and callback runs later from the executor task.
    FoodAdvisor.getExecutor(service).execute {
      runSearch(text, callback, service, bitmap)
    }
  }

  companion object {
    fun runSearch(
        text: String,
        callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
        service: FoodAdvisor,
        bitmap: Bitmap,
    ) {
      // Empty text skips both the text check and recognition.
      if (text.isEmpty()) {
        callback(emptyList())
        return
      }
      val lowercase = text.lowercase(Locale.getDefault())
      if (FoodAdvisor.isNutritionFactsText(service, lowercase)) {
        FoodAdvisor.getRecognizer(service).recognizePackagedProduct(
            bitmap,
            JalbevanImageResolution.RES_1080,
            { item: JalbevanFoodItem? ->
              if (item == null) {
                callback(emptyList())
              } else {
                // The portion text joins quantity and unit with a space, so 1.0 and "cup" give
                // "1.0 cup"; the weight is in grams.
                val info = JalbevanAdvisorFoodInfo(
                    item.name,
                    "${item.amount.selectedQuantity} ${item.amount.selectedUnit}",
                    item.ingredientWeight().gramsValue(),
                    null,
                    item,
                    JalbevanFoodResultType.NUTRITION_FACTS
                )
                callback(listOf(info))
              }
            }
        )
      } else {
        callback(emptyList())
      }
    }
  }
}
