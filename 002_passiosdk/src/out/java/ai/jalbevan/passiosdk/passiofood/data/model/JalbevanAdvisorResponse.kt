package ai.jalbevan.passiosdk.passiofood.data.model

/**
 * Advisor advice response structure
 *
 * @property threadId chat thread id.
 * @property messageId chat thread message id.
 * @property markupContent chat markup response string to be rendered.
 * @property rawContent raw response string.
 * @property tools tools used in advice generation.
 * @property extractedIngredients ingredients extracted from the response.
 *
 * @see JalbevanAdvisorFoodInfo see the object fields specification.
 */
data class JalbevanAdvisorResponse(
    val threadId: String,
    val messageId: String,
    val markupContent: String,
    val rawContent: String,
    val tools: List<String>?,
    val extractedIngredients: List<JalbevanAdvisorFoodInfo>?
)
