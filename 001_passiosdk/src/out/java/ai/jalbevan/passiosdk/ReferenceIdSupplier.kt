/*
 * Reads the required "referenceId" string, so org.json throws JSONException if the key is missing.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ReferenceIdSupplier(private val response: LazyJsonRecord) : Function0<String> {
    override fun invoke(): String = (response as JSONObject).getString("referenceId")
}
