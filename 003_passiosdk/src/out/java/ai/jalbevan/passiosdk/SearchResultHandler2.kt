/*
 * Search callback: a success becomes a JalbevanFoodItem, an error yields null, and completion
 * starts a reference-code lookup with the same query, language and fuzzy flag.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class SearchResultHandler2(
    private val query: String,
    private val language: String,
    private val onResult: (item: JalbevanFoodItem?) -> Unit,
    private val allowFuzzy: Boolean,
) : ResultCallback<Any?> {
    override fun onError(message: String, code: Int) {
        onResult(null)
    }

    override fun onComplete() {
        FoodApi.fetchFoodByRefCode(query, language, onResult, allowFuzzy)
    }

    override fun onSuccess(result: Any?) {
        // Expects a String result with at least one entry; only the first is used.
        val item = RecognitionResult(result as String).results.first()
        val shortName = ShortNameCodec.decodeShortName(query)
        val jalbevanFoodItem = JalbevanFoodItem.fromSearchResponse(item, shortName)
        onResult(jalbevanFoodItem)
    }

}
