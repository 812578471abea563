/*
 * Reads the labelId string from the wrapped label JSON. org.json's getString throws if the key is
 * missing.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class LabelIdReader(private val json: LabelJsonObject) : Function0<String?> {
    override operator fun invoke(): String? = (json as JSONObject).getString("labelId")
}
