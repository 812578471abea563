/*
 * Builds a TokenUsageJson from raw JSON text; FACTORY is the shared instance handed to the
 * parsers.
 */
package ai.jalbevan.passiosdk

internal class UsageFactory : Function1<String, TokenUsageJson> {
    override fun invoke(str: String): TokenUsageJson {
        return TokenUsageJson(str)
    }

    companion object {
        val FACTORY = UsageFactory()
    }
}
