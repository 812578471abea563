/*
 * Starts a food item lookup by reference code once a token arrives. A null token reports null at
 * once; otherwise searchAsync runs with a token supplier and a response handler that share the
 * same callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

class FoodItemByRefCode(private val refCode: String, private val callback: (JalbevanFoodItem?) -> Unit) :
    Function1<String?, Unit> {
    override fun invoke(token: String?) {
        if (token == null) {
            callback(null)
            return
        }

        val tokenSupplier = TokenFetchRunnable(refCode, callback)
        val handler = SearchResponseCallback(refCode, callback)
        searchAsync(
            token,
            refCode,
            "fetchFoodItemForRefCode",
            tokenSupplier,
            handler
        )
    }
}
