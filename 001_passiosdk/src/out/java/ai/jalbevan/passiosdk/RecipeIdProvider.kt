/*
 * Reads recipeId as a string; a missing key throws JSONException.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class RecipeIdProvider(private val json: LazyJsonRecord) : Function0<Any?> {
    override fun invoke(): Any? = (json as JSONObject).getString("recipeId")
}
