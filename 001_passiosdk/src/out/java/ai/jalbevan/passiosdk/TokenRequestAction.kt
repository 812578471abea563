/*
 * Requests an auth token and routes both outcomes, through two adapters, to one TokenFetchHandler
 * built from the callback and reference code. It throws if no token service exists.
 */
package ai.jalbevan.passiosdk

internal class TokenRequestAction(private val callback: ResultForwarder, private val refCode: String) : () -> Unit {
    public override fun invoke() {
        val action = TokenFetchHandler(this.callback, this.refCode)
        val fetcher = AuthTokenService.instance
        if (fetcher == null) {
            throw IllegalAccessException("Token Service instance wasn't created")
        } else {
            fetcher.requestToken(TokenCallbackAdapter(action), NullCallbackAdapter(action))
        }
    }
}
