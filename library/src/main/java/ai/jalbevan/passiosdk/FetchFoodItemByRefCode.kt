/*
 * Turns a nullable response string into an asynchronous food-item lookup for refCode, whose
 * outcome reaches the single callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class FetchFoodItemByRefCode(private val refCode: String, private val callback: (JalbevanFoodItem?) -> Unit) : (String?) -> Unit {
  override fun invoke(response: String?) {
    // A null response ends with callback(null) and starts no fetch.
    if (response == null) {
      callback(null)
      return
    }
    // Both the request and the result handler receive the same refCode and callback.
    FoodLookup.fetchFoodItemsAsync(
      response, refCode, "fetchFoodItemForRefCode",
      ReferralCodeRequest(refCode, callback), SearchResultHandler(refCode, callback)
    )
  }
}
