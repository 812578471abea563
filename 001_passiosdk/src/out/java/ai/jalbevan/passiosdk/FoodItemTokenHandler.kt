/*
 * Receives an auth token and either reports an error or asks UltraProcessingRequest for the food
 * item's ultra-processing rating, passing the same callback on.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class FoodItemTokenHandler(
    private val callback: ResultDispatcher2,
    private val foodItem: JalbevanFoodItem,
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        // A null token ends the flow with an error result, and no request is sent.
        if (token == null) {
            callback.invoke(
                JalbevanResult.Error("Could not fetch token")
            )
        } else {
            UltraProcessingRequest.fetchUltraProcessingRating(
                foodItem = foodItem,
                token = token,
                callback = callback
            )
        }
    }
}
