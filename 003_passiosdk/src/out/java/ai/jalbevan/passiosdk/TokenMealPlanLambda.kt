/*
 * Once a token arrives, fetches the meal plan for a day, passing query, limit, includeAll and
 * locale to MealPlanApi.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem

internal class TokenMealPlanLambda(
    val limit: Int,
    val query: String,
    val locale: String,
    val onLoaded: (meals: List<JalbevanMealPlanItem>) -> Unit,
    val includeAll: Boolean
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        // Without a token, onLoaded still runs, with an empty list.
        if (token == null) {
            onLoaded(listOf())
        } else {
            MealPlanApi.fetchMealPlanForDay(
                token,
                query,
                limit,
                includeAll,
                locale,
                onLoaded
            )
        }
    }
}
