package ai.jalbevan.passiosdk

/**
 * Reads a generated recipe's "name", null when absent.
 */
internal class PreparationNameGetter(private val source: PreparationSource) : () -> String? {
    override fun invoke(): String? = JsonUtils.getStringOrNull(source, "name")
}
