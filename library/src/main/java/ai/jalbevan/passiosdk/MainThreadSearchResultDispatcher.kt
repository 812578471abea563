/*
 * Turns a parsed search response into JalbevanFoodDataInfo items and hands them, with the
 * alternate names, to the callback on the host's main executor. A null response delivers two empty
 * lists instead. The items are built on the calling thread, and only the delivery is posted to the
 * main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo

internal class MainThreadSearchResultDispatcher(
    private val host: JalbevanSDKImpl,
    private val callback: (List<*>, List<*>) -> Unit
) : (ParsedJsonObject?) -> Unit {

    override fun invoke(response: ParsedJsonObject?) {
        onSearchResult(response)
    }

    fun onSearchResult(response: ParsedJsonObject?) {
        // A null response still reaches the callback, so callers always get an answer.
        if (response == null) {
            host.mainExecutor.execute {
                deliverEmpty(callback)
            }
            return
        }

        // Reading these Lazy values here means all result parsing happens before the main executor
        // is involved.
        val list = response.resultsLazy.value
        val results = ArrayList<JalbevanFoodDataInfo>(list.size)
        for (item in list) {
            results.add(
                JalbevanFoodDataInfo(
                    item.refCodeLazy.value,
                    item.displayName,
                    item.brandName,
                    item.iconId,
                    item.scoreLazy.value,
                    item.scoredName,
                    item.labelId,
                    item.type,
                    item.resultId,
                    false,
                    SearchPreviewMapper.toSearchPreview(item.nutritionPreviewLazy.value),
                    item.tagsLazy.value
                )
            )
        }
        // The alternate names are read later, inside deliverResults on the main executor.
        host.mainExecutor.execute {
            deliverResults(callback, results, response)
        }
    }

    companion object {
        private fun deliverEmpty(callback: (List<*>, List<*>) -> Unit) {
            callback(emptyList<Any>(), emptyList<Any>())
        }

        private fun deliverResults(
            callback: (List<*>, List<*>) -> Unit,
            searchResults: List<*>,
            response: ParsedJsonObject
        ) {
            callback(searchResults, response.alternateNamesLazy.value)
        }
    }
}
