/*
 * Function object that wraps a JSON string in a TokenUsage.
 */
package ai.jalbevan.passiosdk

internal object UsageFactory : (String) -> TokenUsage {
    override fun invoke(json: String): TokenUsage {
        return TokenUsage(json)
    }
}
