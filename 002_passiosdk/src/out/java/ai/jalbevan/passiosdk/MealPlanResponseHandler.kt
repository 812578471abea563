/*
 * Token callback that asks MealPlanApi for a day's meal plan; with a null token the callback gets
 * an empty list.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem

internal class MealPlanResponseHandler(
    private val limit: Int,
    private val query: String,
    private val locale: String?,
    private val callback: (items: List<JalbevanMealPlanItem>) -> Unit,
    private val forceRefresh: Boolean
) :
    (String?) -> Unit {

    override fun invoke(token: String?) {
        if (token == null) {
            callback.invoke(emptyList())
            return
        }
        MealPlanApi.instance.fetchMealPlanForDay(
            token, query, limit, forceRefresh, locale, callback
        )
    }

}
