package ai.jalbevan.passiosdk.passiofood.data.model

/**
 * One day of a generated meal plan: the recipes of each meal (empty when the plan has none for it)
 * and the day's macro totals. Shape as MealPlanMapper builds it.
 */
data class JalbevanGeneratedMealPlanDay(
    val breakfast: List<JalbevanGeneratedMealPlanRecipe>,
    val lunch: List<JalbevanGeneratedMealPlanRecipe>,
    val dinner: List<JalbevanGeneratedMealPlanRecipe>,
    val snack: List<JalbevanGeneratedMealPlanRecipe>,
    val macros: JalbevanGeneratedMealPlanMacros
)
