package ai.jalbevan.passiosdk

/**
 * Reads the UPF rating answer's "chainOfThought" text, null when absent (JalbevanUPFRating keeps it as
 * one String).
 */
internal class ChainOfThoughtGetter(private val source: RecipeData) : () -> String? {
    override fun invoke(): String? = JsonUtils.getStringOrNull(source, "chainOfThought")
}
