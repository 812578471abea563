/*
 * Requests an auth token and routes the outcome, success or failure, through adapters to an
 * InflammatoryEffectFetcher built for the stored code. It throws IllegalAccessException when no
 * token service instance exists.
 */
package ai.jalbevan.passiosdk

internal class ReferralRequest(
    private val callback : InflammatoryCallback,
    private val refCode : String
) : () -> Unit {
    override fun invoke() {
        val effectFetcher = InflammatoryEffectFetcher(callback, refCode)
        val instance = AuthTokenService.instance
        if (instance != null) {
            instance.requestToken(TokenCallbackAdapter(effectFetcher), NullCallbackAdapter(effectFetcher))
        } else throw IllegalAccessException("Token Service instance wasn't created")
    }
}
