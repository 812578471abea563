package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo

import android.graphics.Bitmap

/**
 * Result handler for nutrition fact recognitions.
 *
 * @param foodAdvisor  reference used for scheduling on the main executor
 * @param bitmap       bitmap of the image being analysed
 * @param resolution   resolution of the provided image
 * @param name         optional name passed on to the image recognition
 * @param callback     callback to deliver the resulting food info list
 */
internal class NutriFactsResultHandler(
  private val foodAdvisor: FoodAdvisor,
  private val bitmap: Bitmap,
  private val resolution: JalbevanImageResolution,
  private val name: String?,
  private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit
) : (List<JalbevanAdvisorFoodInfo>) -> Unit {
  override fun invoke(p1: List<JalbevanAdvisorFoodInfo>) {
    // A non-empty result is delivered directly. An empty one triggers a second, general image
    // recognition.
    if (p1.isNotEmpty()) {
      foodAdvisor.mainExecutor.execute {
        callback(p1)
      }
    } else {
      // Fall back to regular recognition
      foodAdvisor.advisorConversation.recognizeImage(
        uiImage = bitmap,
        resolution = resolution,
        name = name,
        threadId = foodAdvisor.threadId,
        completion = AdvisorResultDispatcher(
          foodAdvisor = foodAdvisor,
          callback = callback
        )
      )
    }
  }
}
