/*
 * Returns the JSON object's "iconId" string; org.json's getString throws when the key is absent.
 */
package ai.jalbevan.passiosdk

import kotlin.jvm.internal.Lambda

internal class IconIdSupplier(val source: org.json.JSONObject) : Lambda<String>(0),
    () -> String {
    override fun invoke(): String =  source.getString("iconId")
}
