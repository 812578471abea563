/*
 * Parses a JSON string on construction and exposes three nullable values, each computed once by
 * its reader on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class SessionJson (json: String): JSONObject(json) {
    val token: MacrosConstraintsJson? by lazy(ConstraintsGetter(this))

    val expiry: List<LazyParsedJsonObjectTwo>? by lazy(ShoppingListLoader(this))

    val userId: List<CachedJsonObject>? by lazy(SessionUserReader(this))
}
