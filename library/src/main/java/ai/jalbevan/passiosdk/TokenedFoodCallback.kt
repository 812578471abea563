/*
 * Callback for a food item submission. Success delivers the Boolean result and errors are passed
 * to ErrorDelivery. On completion it fetches a token and hands the item to
 * BrandedProductSubmitter.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class TokenedFoodCallback(private val foodItem: JalbevanFoodItem,
                                  private val callback: (JalbevanResult<Boolean>) -> Unit) : Callback {

    override fun onSuccess(result: Any?) {
        // The result must be a non-null Boolean, or the cast throws.
        callback(JalbevanResult.Success(result as Boolean))
    }

    override fun onError(message: String, code: Int) {
        ErrorDelivery.emitError(message, callback)
    }

    override fun onComplete() {
        // TokenService must be created before completion, or this throws IllegalAccessException
        // instead of reporting through the callback.
        val service = TokenService.instance ?: throw IllegalAccessException("Token Service instance wasn't created")
        service.fetchToken(
            BrandedProductSubmitter(
                foodItem,
                callback
            ),
            { error -> ErrorDelivery.emitError(error, callback) }
        )
    }
}
