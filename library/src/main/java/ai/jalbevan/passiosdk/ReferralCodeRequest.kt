/*
 * When invoked, asks the shared TokenService for a token and hands one fetcher for the referral
 * code, which carries the caller's callback, to both the token and null-token handlers.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

class ReferralCodeRequest(private val refCode: String, private val callback: (JalbevanFoodItem?) -> Unit) : () -> Unit {
    override fun invoke() {
        val fetcher = FetchFoodItemByRefCode(refCode, callback)
        // Requires TokenService.instance to be set first; otherwise throws IllegalAccessException.
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(fetcher), NullTokenCallback(fetcher))
    }
}
