package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

/**
 * JalbevanSpeechRecognitionModel represents a speech recognition model containing information about recognized speech.
 *
 * Property 'action' keeps action recognized from speech
 * Property 'mealTime' keeps meal time recognized from speech
 * Property 'date' keeps date recognized from speech
 * Property 'advisorInfo' keeps advisor information based on the recognized speech
 */
data class JalbevanSpeechRecognitionModel(
    val action: JalbevanLogAction?,
    val mealTime: JalbevanMealTime?,
    val date: String,
    val advisorInfo: JalbevanAdvisorFoodInfo
)

/**
 * Converts String representation of the speech recognized results into JalbevanLogAction.
 */
fun String.toLogAction(): JalbevanLogAction {
    /**
     * Matching ignores case, and lowercase() uses the root locale, so "ADD" maps to ADD on any
     * device. Unknown or empty text gives NONE, never null.
     */
    return when (this.lowercase()) {
        "add" -> JalbevanLogAction.ADD
        "remove" -> JalbevanLogAction.REMOVE
        else -> JalbevanLogAction.NONE
    }
}

/**
 * Converts String representation of the speech recognized results into JalbevanMealTime.
 */
fun String.toMealTime(): JalbevanMealTime? {
    // Unlike toLogAction, unknown or empty text gives null rather than a default meal time.
    return when (this.lowercase()) {
        "breakfast" -> JalbevanMealTime.BREAKFAST
        "lunch" -> JalbevanMealTime.LUNCH
        "dinner" -> JalbevanMealTime.DINNER
        "snack" -> JalbevanMealTime.SNACK
        else -> null
    }
}
