package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem

/**
 * @suppress
 */
class MealPlanFetcher(

    private val label: String,
    private val day: Int,
    private val callback: (Any) -> Unit,
) : Callback {
    /**
     * Errors are logged and answered with an empty list, so the callback still receives a list.
     */
    override fun onError(message: String, statusCode: Int) {
        val tag = MealPlanService::class.java.simpleName
        val text = "Could not fetch meal plan $label for day $day: $message"
        LogWriter.write(text, "message", "PAS-", tag, text)
        callback(emptyList<JalbevanMealPlanItem>())
    }

    /**
     * The token and null-token paths both go to MealPlanFetcher3. This throws if no TokenService
     * instance exists.
     */
    override fun onComplete() {

        val tokenCallback = MealPlanFetcher3(label, day, callback)

        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(
            TokenCallbackAdapter(tokenCallback),
            NullTokenCallback(tokenCallback),
        )
    }

    @Suppress("TooGenericExceptionCaught")
    override fun onSuccess(result: Any?) {
        val json = result as String
        // Any failure here, including a failed cast, yields an empty list. Items collected before
        // the failure are discarded.
        try {
            val obj = CachedJsonRecord(json)
            val items = mutableListOf<JalbevanMealPlanItem>()
            (obj.thirdLazy.value as List<LazyJsonObject2>).forEach { item ->
                (item.secondaryLazy.value as List<BrandJson>).forEach {
                    val optbId = it.optbId
                    // An empty optbId means the item's own id is used and the source flag is
                    // false. Otherwise optbId is used and the flag is true.
                    val (source, brandId) = if (optbId.isEmpty()) {
                        false to it.id
                    } else {
                        true to it.optbId
                    }

                    items += JalbevanMealPlanItem(
                        (obj.firstLazy.value as Number).toInt(),
                        obj.dayTitle,
                        MealPlanService.parseMealTime(item.mealTimeLabel),
                        JalbevanFoodDataInfo(
                            it.name,
                            brandId,
                            it.brandName,
                            it.iconId,
                            (it.portionSize as Number).toDouble(),
                            it.portionName,
                            it.portionSizeDescription,
                            it.portionGrams,
                            it.portionWeightUnit,
                            source,
                            it.preview.toSearchPreview(),
                            it.barcodeUrlFormats,
                        ),
                    )

                }
            }
            callback(items)
        } catch (e: Exception) {
            callback(emptyList<JalbevanMealPlanItem>())
        }


    }


}
