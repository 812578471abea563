/*
 * Maps the exact lowercase strings breakfast, lunch, snack and dinner to JalbevanMealTime values.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

internal object MealTimeParser {
  fun parseMealTime(s: String): JalbevanMealTime {
    // Matching is case-sensitive, so "Lunch" or any other string throws IllegalArgumentException
    // naming the input.
    return when (s) {
      "breakfast" -> JalbevanMealTime.BREAKFAST
      "snack" -> JalbevanMealTime.SNACK
      "dinner" -> JalbevanMealTime.DINNER
      "lunch" -> JalbevanMealTime.LUNCH
      else -> throw IllegalArgumentException(
        "No known JalbevanMealTime: $s"
      )
    }
  }
}
