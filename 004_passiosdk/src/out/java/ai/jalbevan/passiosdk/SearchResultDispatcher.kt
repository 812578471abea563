/*
 * Turns a raw search result into food data for a two-list callback. Each SearchResponseItem
 * becomes a JalbevanFoodDataInfo, and the callback runs on the controller's main executor together
 * with the response's related list.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import kotlin.jvm.internal.Lambda

internal class SearchResultDispatcher(val controller: ExecutorHolder,
                                                   val callback: (List<JalbevanFoodDataInfo>, List<Any?>) -> Unit) :
    Lambda<Unit>(1), (Any?) -> Unit {
    
    override fun invoke(result: Any?) {
        // A result of any other type throws ClassCastException here; only null is treated as "no
        // response".
        val data: SearchResponse? = result as SearchResponse?
        if (data == null) {
            // A null response still calls back, with two empty lists.
            controller.mainExecutor.execute { callback(emptyList(), emptyList()) }
        } else {
            val searchResult = (data.results.value as List<SearchResponseItem>).map {
                JalbevanFoodDataInfo(
                    it.foodName.value as String,
                    it.brandName(),
                    it.iconId(),
                    it.labelId(),
                    (it.score.value as Number).toDouble(),
                    it.scoredName(),
                    it.type(),
                    it.resultId(),
                    it.refCode(),
                    false,
                    NutritionPreviewMapper.map(it.nutritionPreview.value as NutritionPreview),
                    it.tags.value as List<String>
                )
            }
            // Both lists are built on the calling thread; only the callback itself runs on the
            // main executor.
            controller.mainExecutor.execute { callback(searchResult, data.related.value as List<Any?>) }
        }
    }
}
