/*
 * JSONObject parsed from a portion string. Its weight, name, quantity and suggested quantities are
 * each computed on first access and then cached.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class FoodPortionJson(json: String) : JSONObject(json) {

    val weightLazy: Lazy<PortionWeightJson?> = lazy(
        WeightLookup(this)
    )

    val nameLazy: Lazy<String?> = lazy(
        PortionNameGetter(this)
    )

    val quantityLazy: Lazy<Double?> = lazy(
        QuantityLambda(this)
    )

    val suggestedQuantitiesLazy: Lazy<List<Double>?> = lazy(
        SuggestedQuantitiesSupplier(this)
    )
}
