/*
 * Handles the outcome of a meal plan request for one label and day, and always answers through the
 * same list callback. onError logs and delivers an empty list. onComplete fetches a token and
 * hands both its outcomes to MealPlanDayTokenCallback, which gets the same label, day and
 * callback. onSuccess parses the JSON text and emits one item for each meal inside each meal-time
 * entry. Every item carries the record's day number and title. If parsing fails partway, the items
 * built so far are dropped and an empty list is sent.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem

/**
 * @suppress
 */
class MealPlanFetcher(

    private val label: String,
    private val day: Int,
    private val callback: (List<JalbevanMealPlanItem>) -> Unit,
) : Callback {
    override fun onError(message: String, statusCode: Int) {
        val tag = MealPlanService::class.java.simpleName
        val text = "Could not fetch meal plan $label for day $day: $message"
        TaggedLog.logError(text, "message", "PAS-", tag, text)
        // An empty list rather than no call, so a waiting caller is always answered.
        callback(emptyList<JalbevanMealPlanItem>())
    }

    /**
     * The token and null-token paths both go to MealPlanDayTokenCallback. This throws if no TokenService
     * instance exists.
     */
    override fun onComplete() {

        val tokenCallback = MealPlanDayTokenCallback(label, day, callback)

        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(
            TokenCallbackAdapter(tokenCallback),
            NullTokenCallback(tokenCallback),
        )
    }

    @Suppress("TooGenericExceptionCaught")
    override fun onSuccess(result: Any?) {
        // This cast is outside the try, so a result that is not a String throws from onSuccess
        // instead of producing the empty-list answer.
        val json = result as String
        try {
            val obj = CachedJsonRecord(json)
            val items = mutableListOf<JalbevanMealPlanItem>()
            obj.mealsLazy.value.forEach { item ->
                item.meals.forEach {
                    val optbId = it.shortName
                    // An empty shortName means the displayName is used and the source flag is
                    // false. Otherwise shortName is used and the flag is true.
                    val (source, brandId) = if (optbId.isEmpty()) {
                        false to it.displayName
                    } else {
                        true to it.shortName
                    }

                    // Day number and day title come from the outer record and repeat on every
                    // item. The meal time is parsed from the entry's label.
                    items += JalbevanMealPlanItem(
                        (obj.dayNumberLazy.value as Number).toInt(),
                        obj.dayTitleLazy.value,
                        MealTimeParser.parseMealTime(item.mealTimeLabel),
                        JalbevanFoodDataInfo(
                            it.refCodeLazy.value,
                            brandId,
                            it.brandName,
                            it.iconId,
                            (it.scoreLazy.value as Number).toDouble(),
                            it.scoredName,
                            it.labelId,
                            it.type,
                            it.resultId,
                            source,
                            SearchPreviewMapper.toSearchPreview(it.nutritionPreviewLazy.value),
                            it.tagsLazy.value,
                        ),
                    )

                }
            }
            callback(items)
        } catch (e: Exception) {
            // Partial results are discarded, so the callback gets either every item or none.
            callback(emptyList<JalbevanMealPlanItem>())
        }


    }


}
