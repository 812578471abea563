package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import android.graphics.Bitmap

internal class NutriFactsResultHandler (
    private val detector: JalbevanSDKImpl,
    private val bitmap: Bitmap,
    private val callback: (List<NutritionData>) -> Unit,
    private val resolution: JalbevanImageResolution,
    private val requestId: String) : (List<NutritionData>) -> Unit {

  override fun invoke(nutriFactsResult: List<NutritionData>) {
    handleNutriFacts(nutriFactsResult)
  }

  private fun handleNutriFacts(nutriFactsResult: List<NutritionData>) {
    // A non-empty result goes to callback on the main executor. An empty one falls back to an
    // ingredients request on the same bitmap and requestId.
    if (nutriFactsResult.isNotEmpty()) {
      detector.mainExecutor.execute {
        callback(nutriFactsResult)
      }
    } else {
      val runner = ImageIngredientsRunner(
        ai.jalbevan.passiosdk.MainThreadCallback2(callback),
        detector.advisorClient,
        bitmap,
        resolution,
        requestId = requestId,
      )
      AdvisorClient.rootRequest(runner)
    }
  }
}
