package ai.jalbevan.passiosdk

/**
 * Supplies the rating's "chainOfThought" text; null when the key is absent.
 */
internal class ChainOfThoughtGetter(private val source: RecipeData) : () -> String? {
    override fun invoke(): String? = JsonUtils.getStringOrNull(source, "chainOfThought")
}
