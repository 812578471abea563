/*
 * Base JSON response that lazily parses its "usage" object into TokenUsageJson on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal open class UsageResponse(json: String): JSONObject(json) {

    private val usage: TokenUsageJson? by lazy {
        JsonUtils.parseObject(this, "usage", UsageFactory.FACTORY) as TokenUsageJson?
    }
}
