/*
 * Returns the object's "content" string. getString throws JSONException when it is absent.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ContentGetter(private val jsonObject: JSONObject) : Function0<String> {
    override fun invoke(): String {
        return this.jsonObject.getString("content")
    }
}
