package ai.jalbevan.passiosdk.passiofood

/**
 * Meal of the day. [mealName] is the lower-case word the server uses: the suggestions URL ends with
 * it, and MealTimeParser / toMealTime() read the same four words back.
 */
enum class JalbevanMealTime(val mealName: String) {
    BREAKFAST("breakfast"),
    LUNCH("lunch"),
    DINNER("dinner"),
    SNACK("snack")
}
