package ai.jalbevan.passiosdk

class FetchTokenAction(private val refCode: String, private val callback: (Map<String, Any?>?) -> Unit) : () -> Unit {
    /**
     * Success and error paths share one fetcher. Throws IllegalAccessException when TokenService
     * was never created, rather than dropping the request.
     */
    override fun invoke() {
        val fetcher = InflammatoryEffectFetcher(refCode, callback)
        val tokenService = TokenService.getInstance()

        if (tokenService != null) {
            tokenService.fetchToken(
                InflammatoryEffectTokenCallback(fetcher),
                InflammatoryEffectErrorCallback(fetcher)
            )
        } else {
            throw IllegalAccessException("Token Service instance wasn't created")
        }
    }
}
