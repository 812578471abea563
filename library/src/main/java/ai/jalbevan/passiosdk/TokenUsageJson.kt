/*
 * Wraps a token usage JSON object; tokensUsed is read lazily via getInt.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class TokenUsageJson(
    json: String
) : JSONObject(json) {

    private val tokensUsed by lazy { getInt("tokensUsed") }

}
