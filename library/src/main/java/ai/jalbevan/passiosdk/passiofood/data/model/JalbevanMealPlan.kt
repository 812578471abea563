/*
 * Holds a meal plan's title, label and integer carb, protein and fat targets.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

data class JalbevanMealPlan(
    val mealPlanTitle: String,
    val mealPlanLabel: String,
    val carbTarget: Int,
    val proteinTarget: Int,
    val fatTarget: Int
)
