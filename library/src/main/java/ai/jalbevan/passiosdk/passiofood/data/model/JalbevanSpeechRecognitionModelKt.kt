/*
 * Turns words into log actions and meal times, ignoring letter case.
 */
@file:JvmName("JalbevanSpeechRecognitionModelKt")

package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

fun String.toLogAction(): JalbevanLogAction {
    // Unknown words give NONE rather than null, so "Add" maps to ADD but "delete" to NONE.
    return when(this.lowercase()){
        "add" -> JalbevanLogAction.ADD
        "remove" -> JalbevanLogAction.REMOVE
        else -> JalbevanLogAction.NONE
    }
}

fun String.toMealTime(): JalbevanMealTime? {
    // Text outside the four meal names, such as "brunch", returns null.
    return when (this.lowercase()) {
        "snack" -> JalbevanMealTime.SNACK
        "breakfast" -> JalbevanMealTime.BREAKFAST
        "lunch" -> JalbevanMealTime.LUNCH
        "dinner" -> JalbevanMealTime.DINNER
        else -> null
    }
}
