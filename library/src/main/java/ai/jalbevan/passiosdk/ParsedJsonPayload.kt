/*
 * A JSON object whose preparation sources are parsed lazily by RecipesProvider.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ParsedJsonPayload(json: String) : JSONObject(json) {
    val valueLazy: Lazy<List<PreparationSource>> = lazy(RecipesProvider(this))
}
