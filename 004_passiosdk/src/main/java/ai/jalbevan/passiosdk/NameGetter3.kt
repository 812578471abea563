package ai.jalbevan.passiosdk

/**
 * Reads a recipe's "name"; null when absent.
 */
internal class NameGetter3(private val source: PreparationSource) : () -> String? {
    override fun invoke(): String? = source.getStringOrNull("name")
}
