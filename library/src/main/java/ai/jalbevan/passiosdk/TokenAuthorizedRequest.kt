/*
 * Runs once a token arrives. It builds a PostRequest from the usage base URL, JSON content-type
 * and token Authorization headers, and endpoint, then runs it on the shared executor.
 * ReportingCallback receives the outcome along with the feature type, reporter and endpoint.
 */
package ai.jalbevan.passiosdk

internal class TokenAuthorizedRequest (
    private val callback: FeatureType,
    private val client: AnalyticsReporter,
    private val endpoint: String,
) : (String) -> Unit {

    override fun invoke(token: String) {
        val headers: Map<String, String> = mapOf(
            "Content-Type" to "application/json", "Authorization" to token)
        if (NetworkTaskExecutor.instance == null)
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        val executor = NetworkTaskExecutor.instance!!
        val task = PostRequest(
            NativeUtilsAccess.getNativeUtils().baseUsageUrl(),
            headers, endpoint)
        executor.executeAsync(
            task,
            ReportingCallback(
                callback,
                client,
                endpoint
            ),
            task::execute
        )
    }
}
