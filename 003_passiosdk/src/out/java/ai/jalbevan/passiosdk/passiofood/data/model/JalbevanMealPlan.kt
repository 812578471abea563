/*
 * Holds a meal plan's title, label and whole-number carb, protein and fat targets.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import androidx.annotation.Keep

@Keep
data class JalbevanMealPlan(
  val mealPlanTitle: String,
  val mealPlanLabel: String,
  val carbTarget: Int,
  val proteinTarget: Int,
  val fatTarget: Int
)
