/*
 * Handles the outcomes of a product report for a Boolean result callback. Errors go through
 * ErrorDelivery, and success wraps the data, which must be a Boolean, in a Success. On completion
 * it requires a non-empty refCode or productCode. It then requests a token with a
 * ReportProductRequest of all four values and an ErrorCallbackWrapper.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class ReportProductCallback(
    private val refCode: String,
    private val productCode: String,
    private val products: List<String>?,
    private val callback: (JalbevanResult<Boolean>) -> Unit
): Callback {
    override fun onError(message: String, i: Int) {
        ErrorDelivery.emitError(message, callback)
    }

    override fun onSuccess(data: Any?) {
        callback(JalbevanResult.Success(data as Boolean))
    }

    override fun onComplete() {
        if (refCode.isEmpty() && productCode.isEmpty()) {
            ErrorDelivery.emitError("Either productCode or refCode must be supplied", callback)
        } else {
            // This is thrown, not passed to the callback, so the TokenService must exist before
            // completion.
            val tokenService = TokenService.instance
                ?: throw IllegalAccessException("Token Service instance wasn't created")
            tokenService.fetchToken(
                ReportProductRequest(refCode, productCode, products, callback), ErrorCallbackWrapper(callback)
            )
        }
    }
}
