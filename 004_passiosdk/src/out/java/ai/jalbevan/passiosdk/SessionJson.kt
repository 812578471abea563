package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Malformed text throws in the constructor; fields are parsed on first access.
 */
internal class SessionJson (json: String): JSONObject(json) {
    val token: String by lazy(ConstraintsGetter(this))

    val expiry: Long by lazy(ShoppingListLoader(this))

    val userId: String by lazy(SessionUserReader(this))
}
