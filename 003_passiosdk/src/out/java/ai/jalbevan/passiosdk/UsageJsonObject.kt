/*
 * Parses JSON text, then builds its "usage" object through ResultFactory2.instance on first
 * access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

open class UsageJsonObject (json: String) : JSONObject(json){
    val usage: UsageV2 by lazy {  optObject("usage", ResultFactory2.instance)}
}
