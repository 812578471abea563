package ai.jalbevan.passiosdk

/**
 * Success and error are both routed to the same TagsFetcher. Without a TokenService instance this
 * throws IllegalAccessException.
 */
internal class TokenRequestTask(val refCode: String, val callback: (Any?) -> Unit) : () -> Unit {
    override fun invoke() {
        val localTagsFetcher = TagsFetcher(refCode, callback)
        val tokenService = TokenService.instance
        tokenService?.fetchToken(TokenCallback(localTagsFetcher), CallbackAdapter(localTagsFetcher))
            ?: throw IllegalAccessException("Token Service instance wasn't created")
    }

}
