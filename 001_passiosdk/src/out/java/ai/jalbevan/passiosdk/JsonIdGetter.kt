/*
 * Returns the config's "id" field, or an empty string when it is absent.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class JsonIdGetter(private val json: LazyConfigJson) : Function0<String> {
    override fun invoke(): String {
        return (json as JSONObject).optString("id")
    }
}
