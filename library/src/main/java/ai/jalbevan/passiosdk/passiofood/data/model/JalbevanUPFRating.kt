/*
 * Holds a nullable rating, the ingredients it highlights, and a chain-of-thought string.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

data class JalbevanUPFRating(
    val rating: Int?,
    val highlightedIngredients: List<String>,
    val chainOfThought: String
)
