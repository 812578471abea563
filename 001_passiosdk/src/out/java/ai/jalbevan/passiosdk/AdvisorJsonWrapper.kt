/*
 * Wraps a parsed JSON object with three properties computed once on first access; nutrientValue
 * parses the "nutrient" object.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class AdvisorJsonWrapper(json: String) : JSONObject(json) {
    val nameValue: String by lazy(IdLambda(this))
    val amountValue: String by lazy(AmountLambda(this))
    val nutrientValue: NamedJson by lazy(NutrientLazy(this))
}
