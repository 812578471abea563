/*
 * Parses a JSON string and exposes two values, each computed once on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class LazyJson(
    json: String
) : JSONObject(json) {

    val lazyFirst = lazy(HeaderKeyLambda(this))
    val lazySecond = lazy(ProfileValueLambda(this))

}
