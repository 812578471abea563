/*
 * Logs a failed token fetch for metadata, tagged with the store's runtime class name.
 */
package ai.jalbevan.passiosdk

internal class TokenErrorLogger(private val fetcher: JalbevanMetadataStore) : (String) -> Unit {
    override fun invoke(errorMessage: String) {
        Logger.logError(fetcher::class.java.simpleName, "Could not fetch token for metadata: $errorMessage")
    }
}
