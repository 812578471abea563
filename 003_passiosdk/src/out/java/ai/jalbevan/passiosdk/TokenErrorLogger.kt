/*
 * Logs a failed metadata token fetch, tagged with the cache's class name.
 */
package ai.jalbevan.passiosdk

internal class TokenErrorLogger(val fetcher: MetadataCache) : (String) -> Unit {
    override fun invoke(errorMessage: String) {
        PasLog.error(fetcher::class.java.simpleName, "Could not fetch token for metadata: $errorMessage")
    }
}
