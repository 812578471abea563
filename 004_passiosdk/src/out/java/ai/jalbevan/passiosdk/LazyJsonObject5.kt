package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Each field is computed on first access and then cached. Default lazy is synchronized, so
 * concurrent readers share one result.
 */
class LazyJsonObject5(json: String) : JSONObject(json) {

    val lazyFirst: Lazy<String?> = lazy(
        WeightLookup(this)
    )

    val lazySecond: Lazy<String?> = lazy(
        NameGetter2(this)
    )

    val lazyThird: Lazy<Float?> = lazy(
        QuantityLambda(this)
    )

    val lazyFourth: Lazy<List<Any?>> = lazy(
        SuggestedQuantitiesSupplier(this)
    )
}
