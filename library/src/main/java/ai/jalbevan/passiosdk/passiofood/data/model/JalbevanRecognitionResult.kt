/*
 * A meal name with the list of items recognized for it.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

data class JalbevanRecognitionResult(
    val mealName: String,
    val items: List<JalbevanRecognitionItem>,
)
