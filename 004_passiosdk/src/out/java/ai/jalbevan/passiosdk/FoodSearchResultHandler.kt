package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo

class FoodSearchResultHandler(
    private val outerKlass: ExecutorHolder,
    private val callback: (List<JalbevanFoodDataInfo>) -> Unit
) : Function1<List<BrandJson>, Unit> {
    override fun invoke(p1: List<BrandJson>) = onResults(p1)

    /**
     * Mapping runs on the calling thread; only the callback is posted to the main executor.
     */
    fun onResults(list: List<BrandJson>) {
        val mapped = list.map {
            JalbevanFoodDataInfo(
                it.titleLazy.value,
                it.brandName,
                it.iconId,
                it.labelId,
                it.caloriesLazy.value.toDouble(),
                it.scoredName,
                it.foodType,
                it.resultId,
                it.refCode,
                true,
                SearchPreviewMapper.toSearchPreview(it.previewLazy.value),
                it.ingredientsLazy.value
            )
        }

        outerKlass.mainExecutor.execute {
            callback.invoke(mapped)
        }
    }
}
