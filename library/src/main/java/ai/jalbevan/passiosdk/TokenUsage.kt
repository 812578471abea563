package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * A wrapper around a JSON object which represents usage in the form of token count
 * @param json json response from the API
 */
internal class TokenUsage(json: String) : JSONObject(json) {
    /**
     * Parsed once, on first read; getInt throws JSONException if "tokensUsed" is missing or not
     * numeric.
     */
    val tokens by lazy { getInt("tokensUsed") }
}
