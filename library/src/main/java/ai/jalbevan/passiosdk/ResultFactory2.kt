/*
 * Builds a TokenUsageJson from a JSON string; instance is a shared factory.
 */
package ai.jalbevan.passiosdk

internal class ResultFactory2 : (String) -> TokenUsageJson {

    override fun invoke(json: String): TokenUsageJson {
        return TokenUsageJson(json)
    }

    internal companion object {
        val instance = ResultFactory2()
    }
}
