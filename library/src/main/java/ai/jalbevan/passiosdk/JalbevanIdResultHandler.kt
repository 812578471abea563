package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

/**
 * Turns the answer of a JalbevanID fetch into a food item: the first result, read with short names
 * (the request asked for them). A definitive answer (the server replied, even with no item) is kept
 * in the repository's cache under the id, so the next fetch of that id needs no request; a failed
 * request is not cached.
 */
internal class JalbevanIdResultHandler(
    private val repository: BarcodeFoodLookup,
    private val jalbevanID: String,
    private val onResult: (JalbevanFoodItem?) -> Unit
) : (JsonSearchResult?, Boolean) -> Unit {

    override fun invoke(result: JsonSearchResult?, definitive: Boolean) {
        val item = result?.results?.value?.firstOrNull()?.let {
            JalbevanFoodItem.fromSearchResponse(it, true)
        }
        if (definitive) {
            repository.cache[jalbevanID] = item
        }
        onResult(item)
    }
}
