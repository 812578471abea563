/*
 * JSON object exposing two values computed lazily on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class LazyJsonObject5(json: String): JSONObject(json) {
    val lazyFirst by lazy(ConstraintsMapLambda(this))
    val lazySecond by lazy(MacrosLazy(this))
}
