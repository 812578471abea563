/*
 * Receives an auth token for an ultra-processing rating. A null token is reported as an error
 * through ErrorDelivery. Otherwise the food item, token and callback go to
 * UltraProcessingRatingFetcher.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanUPFRating

class FoodItemTokenCallback(
    private val foodItem: JalbevanFoodItem,
    private val callback: (JalbevanResult<JalbevanUPFRating>) -> Unit
) : Function1<String?, Unit> {

    override fun invoke(token: String?) {
        if (token == null) {
            ErrorDelivery.emitError("Could not fetch token", callback)
        } else {
            UltraProcessingRatingFetcher.fetchUltraProcessingRating(
                foodItem,
                token,
                callback
            )
        }
    }
}
