package ai.jalbevan.passiosdk

internal class FetchFoodItemByRefCode(private val refCode: String, private val callback: (JalbevanFoodItemData?) -> Unit) : (String?) -> Unit {
  override fun invoke(response: String?) {
    // A null response ends with callback(null) and starts no fetch.
    if (response == null) {
      callback(null)
      return
    }
    FoodLookup.fetchFoodItemsAsync(
      response, refCode, "fetchFoodItemForRefCode",
      ReferralCodeRequest(refCode, callback), SearchResultHandler(refCode, callback)
    )
  }
}
