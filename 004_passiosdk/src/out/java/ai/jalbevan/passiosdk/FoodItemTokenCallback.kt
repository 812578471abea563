package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import kotlin.jvm.functions.Function1

class FoodItemTokenCallback(
    private val foodItem: JalbevanFoodItem,
    private val callback: (Any?) -> Unit
) : Function1<String?, Unit> {

    /**
     * A null token ends the flow with an error through callback. Otherwise the rating fetch runs
     * with that token.
     */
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
