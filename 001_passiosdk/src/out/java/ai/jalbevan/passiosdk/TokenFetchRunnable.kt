/*
 * Runs a lookup by refCode: builds FoodItemByRefCode over the callback, then requests a token with
 * two adapters around it; throws IllegalAccessException without a TokenService.
 */
package ai.jalbevan.passiosdk

class TokenFetchRunnable(
    private val refCode: String,
    private val callback: (Any?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val future = FoodItemByRefCode(refCode, callback)
        val service = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        service.requestToken(
            TokenCallbackAdapter(future),
            NullCallbackAdapter(future)
        )
    }
}
