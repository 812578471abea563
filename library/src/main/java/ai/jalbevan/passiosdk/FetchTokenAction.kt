/*
 * On invoke, builds an InflammatoryEffectFetcher for refCode and callback, then asks
 * TokenService.instance for a token, wrapping the fetcher in TokenForwarder and NullTokenCallback.
 */
package ai.jalbevan.passiosdk

class FetchTokenAction(private val refCode: String, private val callback: (Any?) -> Unit) : () -> Unit {
    override fun invoke() {
        val fetcher = InflammatoryEffectFetcher(refCode, callback)
        val tokenService = TokenService.instance

        if (tokenService != null) {
            tokenService.fetchToken(
                TokenForwarder(fetcher),
                NullTokenCallback(fetcher)
            )
        } else {
            // TokenService must already exist when invoke runs, or this throws.
            throw IllegalAccessException("Token Service instance wasn't created")
        }
    }
}
