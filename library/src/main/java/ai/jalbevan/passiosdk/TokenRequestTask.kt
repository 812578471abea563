/*
 * Fetches a token and passes it, or a failure, to a TagsFetcher for the given reference code. It
 * throws IllegalAccessException when no TokenService instance exists.
 */
package ai.jalbevan.passiosdk

internal class TokenRequestTask(val refCode: String, val callback: (List<String>?) -> Unit) : () -> Unit {
    override fun invoke() {
        val localTagsFetcher = TagsFetcher(refCode, callback)
        val tokenService = TokenService.instance
        tokenService?.fetchToken(TokenForwarder(localTagsFetcher), NullTokenCallback(localTagsFetcher))
            ?: throw IllegalAccessException("Token Service instance wasn't created")
    }

}
