/*
 * Reads the food's "chainOfThought" string through getStringOrNull each time it runs.
 */
package ai.jalbevan.passiosdk

internal class NameLazyInit(private val food: LazyFoodJson): () -> String? {
    override fun invoke(): String? = food.getStringOrNull("chainOfThought")
}
