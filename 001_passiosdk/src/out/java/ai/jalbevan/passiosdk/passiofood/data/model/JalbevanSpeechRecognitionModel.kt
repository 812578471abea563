/*
 * Groups a spoken log request: a nullable action and meal time, date text and food info.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

data class JalbevanSpeechRecognitionModel(
    val action: JalbevanLogAction?,
    val mealTime: JalbevanMealTime?,
    val date: String,
    val advisorInfo: JalbevanAdvisorFoodInfo
)
