package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Each field is computed on first access and then cached. Default lazy is synchronized, so
 * concurrent readers share one result.
 */
internal class LazyJsonObject5(json: String) : JSONObject(json) {

    val lazyFirst: Lazy<PortionWeightJson?> = lazy(
        WeightLookup(this)
    )

    val lazySecond: Lazy<String?> = lazy(
        PortionNameGetter(this)
    )

    val lazyThird: Lazy<Double?> = lazy(
        QuantityLambda(this)
    )

    val lazyFourth: Lazy<List<Double>?> = lazy(
        SuggestedQuantitiesSupplier(this)
    )
}
