/*
 * Takes a token and, when it is present, has FoodItemFetcher fetch the food item for it using the
 * held key, endpoint and cache flag, passing onComplete through. A null token calls
 * onComplete(null) without any fetch.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class TokenFetchCallback(
    val apiKey: String,
    val endpoint: String,
    val onComplete: (JalbevanFoodItem?) -> Unit,
    val useCache: Boolean
) : Function1<String?, Unit> {

    override fun invoke(token: String?) {
        if (token == null) {
            onComplete(null)
        } else {
            FoodItemFetcher.fetchFoodItemForRefCode(
                token,
                apiKey,
                useCache,
                endpoint,
                onComplete
            )
        }
    }
}
