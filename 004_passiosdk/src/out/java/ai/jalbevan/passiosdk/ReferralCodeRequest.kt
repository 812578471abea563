package ai.jalbevan.passiosdk

class ReferralCodeRequest(private val refCode: String, private val callback: (String?) -> Unit) : () -> Unit {
    override fun invoke() {
        val fetcher = ReferralCodeFetcher(refCode, callback)
        // Requires TokenService.instance to be set first; otherwise throws IllegalAccessException.
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenCallback(fetcher), TokenErrorCallback(fetcher))
    }
}
