/*
 * Parses a JSON string and builds its recipe list lazily, once, on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class RecipesJson(json: String) : JSONObject(json) {
    val recipes = lazy(RecipesLoader(this))
}
