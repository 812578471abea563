/*
 * Carries one advisor reply: thread and message ids, the reply as markup and as raw text, an
 * optional tool list and an optional list of extracted foods. Text output, hashing and equality
 * cover all six fields and defer to the lists' own methods for their contents.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

data class JalbevanAdvisorResponse(
    val threadId: String,
    val messageId: String,
    val markupContent: String,
    val rawContent: String,
    val tools: List<String>?,
    val extractedIngredients: List<JalbevanAdvisorFoodInfo>?
) {

    /**
     * A null list prints as "null"; a present list prints through its own toString, which calls
     * each food entry's toString.
     */
    override fun toString(): String = StringBuilder("JalbevanAdvisorResponse(")
        .append("threadId=").append(threadId)
        .append(", messageId=").append(messageId)
        .append(", markupContent=").append(markupContent)
        .append(", rawContent=").append(rawContent)
        .append(", tools=").append(tools)
        .append(", extractedIngredients=").append(extractedIngredients)
        .append(')')
        .toString()

    override fun hashCode(): Int {
        var result = 0
        result = result * 31 + threadId.hashCode()
        result = result * 31 + messageId.hashCode()
        result = result * 31 + markupContent.hashCode()
        result = result * 31 + rawContent.hashCode()
        // Null and empty lists stay distinct: null adds 0 while an empty list adds its own hash,
        // and equals never matches null with an empty list.
        result = result * 31 + (tools?.hashCode() ?: 0)
        result = result * 31 + (extractedIngredients?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JalbevanAdvisorResponse) return false
        if (this.threadId != other.threadId) return false
        if (this.messageId != other.messageId) return false
        if (this.markupContent != other.markupContent) return false
        if (this.rawContent != other.rawContent) return false
        // Lists compare element by element in order, so the same tools in another order make two
        // responses unequal.
        if (this.tools != other.tools) return false
        if (this.extractedIngredients != other.extractedIngredients) return false
        return true
    }

}
