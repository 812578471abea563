package ai.jalbevan.passiosdk

internal class ApiRequestInvoker(
    private val request: HttpRequestBase,
    private val apiName: String
) : () -> Any? {
    override fun invoke(): Any? {
        // Tags the request on every invocation, before it executes.
        request.apiName = apiName
        request.trackUsage = true
        return this@ApiRequestInvoker.request.execute()
    }
}
