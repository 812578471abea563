/*
 * Routes nutrition facts results. A non-empty list goes straight to the callback on the detector's
 * main executor. An empty list starts an ingredient recognition request on the same bitmap,
 * resolution and request ID. That request's results reach the callback through
 * MainThreadListPoster.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import android.graphics.Bitmap

internal class NutriFactsResultHandler (
    private val detector: JalbevanSDKImpl,
    private val bitmap: Bitmap,
    private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
    private val resolution: JalbevanImageResolution,
    private val requestId: String?) : (List<JalbevanAdvisorFoodInfo>) -> Unit {

  override fun invoke(nutriFactsResult: List<JalbevanAdvisorFoodInfo>) {
    handleNutriFacts(nutriFactsResult)
  }

  private fun handleNutriFacts(nutriFactsResult: List<JalbevanAdvisorFoodInfo>) {
    // The fallback request runs only when the list is empty.
    if (nutriFactsResult.isNotEmpty()) {
      detector.mainExecutor.execute {
        callback(nutriFactsResult)
      }
    } else {
      val runner = ImageIngredientsRecognizer(
        ai.jalbevan.passiosdk.MainThreadListPoster(detector, callback),
        detector.advisorClient,
        bitmap,
        resolution,
        message = requestId,
      )
      AdvisorResponseUtils.requestWithToken(runner)
    }
  }
}
