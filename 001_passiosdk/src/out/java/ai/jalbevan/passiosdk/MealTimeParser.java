/*
 * Maps an exact lowercase meal word to its JalbevanMealTime constant and throws
 * IllegalArgumentException for any other text.
 */
package ai.jalbevan.passiosdk;

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime;

/**
 * Parses a meal time name into the corresponding JalbevanMealTime.
 */
public final class MealTimeParser {

    public static JalbevanMealTime parseMealTime(String str) {
        // Matching is case-sensitive, so "Lunch" throws; a null str throws NullPointerException
        // from the string switch itself.
        switch (str) {
            case "breakfast":
                return JalbevanMealTime.BREAKFAST;
            case "lunch":
                return JalbevanMealTime.LUNCH;
            case "dinner":
                return JalbevanMealTime.DINNER;
            case "snack":
                return JalbevanMealTime.SNACK;
            default:
                throw new IllegalArgumentException("No known JalbevanMealTime: " + str);
        }
    }
}
