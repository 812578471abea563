/*
 * Requests an auth token and then continues with TagsLambda for the stored ref code.
 */
package ai.jalbevan.passiosdk

internal class RefCodeSearchLambda(private val callback: ListResultHandler, private val refCode: String) : () -> Unit {
    override fun invoke() {
        val tagsLambda = TagsLambda(callback, refCode)
        // Throws IllegalAccessException when AuthTokenService has no instance, so that service
        // must exist first.
        val service = AuthTokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        service.requestToken(TokenCallbackAdapter(tagsLambda), NullCallbackAdapter(tagsLambda))
    }
}
