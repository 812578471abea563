/*
 * Groups a generated meal plan's optional constraints with its shopping list and per-day plans.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

data class JalbevanGeneratedMealPlan(
    val constraints: JalbevanGeneratedMealPlanConstraints?,
    val shoppingList: List<JalbevanGeneratedMealPlanShoppingItem>,
    val mealPlanDays: List<JalbevanGeneratedMealPlanDay>
)
