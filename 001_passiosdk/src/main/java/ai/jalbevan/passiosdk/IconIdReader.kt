package ai.jalbevan.passiosdk

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

internal class IconIdReader(
    val json: FoodJson,
) : Lambda<String>(0), Function0<String> {

    /**
     * Throws JSONException if iconId is absent; the cast assumes a JSONObject.
     */
    override fun invoke(): String = (json as JSONObject).getString("iconId")
}
