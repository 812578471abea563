/*
 * One advisor reply within a thread, as markup and raw text, with optional tool names and
 * extracted ingredients.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

data class JalbevanAdvisorResponse(
    val threadId: String,
    val messageId: String,
    val markupContent: String,
    val rawContent: String,
    val tools: List<String>?,
    val extractedIngredients: List<JalbevanAdvisorFoodInfo>?,
)
