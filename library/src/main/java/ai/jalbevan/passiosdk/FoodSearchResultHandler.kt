/*
 * Turns BrandJson search results into JalbevanFoodDataInfo entries and hands the whole list to the
 * callback through the outer SDK's main executor. invoke forwards straight to onResults, so
 * calling either one gives the same result.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo

internal class FoodSearchResultHandler(
    private val outerKlass: JalbevanSDKImpl,
    private val callback: (List<JalbevanFoodDataInfo>) -> Unit
) : Function1<List<BrandJson>, Unit> {
    override fun invoke(p1: List<BrandJson>) = onResults(p1)

    /**
     * Mapping runs on the calling thread; only the callback is posted to the main executor.
     */
    fun onResults(list: List<BrandJson>) {
        // Reading each lazy value here forces its parse before posting; an empty input list still
        // posts an empty list to the callback.
        val mapped = list.map {
            JalbevanFoodDataInfo(
                it.refCodeLazy.value,
                it.displayName,
                it.brandName,
                it.iconId,
                it.scoreLazy.value,
                it.scoredName,
                it.labelId,
                it.type,
                it.resultId,
                true,
                SearchPreviewMapper.toSearchPreview(it.nutritionPreviewLazy.value),
                it.tagsLazy.value
            )
        }

        outerKlass.mainExecutor.execute {
            callback.invoke(mapped)
        }
    }
}
