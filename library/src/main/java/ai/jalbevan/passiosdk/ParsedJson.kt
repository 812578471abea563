/*
 * JSONObject parsed from a string whose id, amount and "nutrient" object are each read once, on
 * first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ParsedJson : JSONObject {

    constructor(json: String) : super(json)

    val longValue: Long? by lazy(OptionalIdGetter(this))
    val doubleValue: Double? by lazy(AmountGetter(this))
    /**
     * Null when there is no "nutrient" object.
     */
    val nutrients: ParsedJsonObject2? by lazy { getObjectOrNull(this, "nutrient", ParsedJsonConstructorReference) }
}
