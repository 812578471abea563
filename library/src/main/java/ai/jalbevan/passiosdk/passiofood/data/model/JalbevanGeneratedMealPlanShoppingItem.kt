package ai.jalbevan.passiosdk.passiofood.data.model

/**
 * One shopping-list line of a generated meal plan: what to buy, how much (null when the plan gives
 * no quantity) and in which portion unit. Shape as MealPlanMapper builds it.
 */
data class JalbevanGeneratedMealPlanShoppingItem(
    val name: String,
    val portionQuantity: Double?,
    val portionSize: String
)
