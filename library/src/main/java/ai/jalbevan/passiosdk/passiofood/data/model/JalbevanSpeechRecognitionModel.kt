/*
 * Groups a nullable log action and meal time with a date string and advisor food details.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

public data class JalbevanSpeechRecognitionModel(
    val action: JalbevanLogAction?,
    val mealTime: JalbevanMealTime?,
    val date: String,
    val advisorInfo: JalbevanAdvisorFoodInfo
)
