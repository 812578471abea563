/*
 * Reads the required "resultId" string, so org.json throws JSONException if the key is missing.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ResultIdSupplier(private val response: LazyJsonRecord) : Function0<String> {
    override fun invoke(): String = (response as JSONObject).getString("resultId")
}
