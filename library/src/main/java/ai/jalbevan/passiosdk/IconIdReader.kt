package ai.jalbevan.passiosdk

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class IconIdReader(
    val json: FoodJson,
) : Lambda<String>(0), Function0<String> {

    /**
     * Throws JSONException if iconId is absent.
     */
    override fun invoke(): String = json.getString("iconId")
}
