/*
 * Tags the request with the API name and turns on usage tracking, then executes it and returns its
 * result.
 */
package ai.jalbevan.passiosdk

class ApiRequestInvoker(
    private val request: HttpRequest,
    private val apiName: String
) : () -> Any? {
    override fun invoke(): Any? {
        request.apiName = apiName
        request.trackUsage = true
        return this@ApiRequestInvoker.request.execute()
    }
}
