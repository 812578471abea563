package ai.jalbevan.passiosdk

/**
 * Lets callers pass construction as a (String) -> NutrientEntry value.
 */
@Suppress("FunctionName")
object NutrientEntryConstructor : (String) -> NutrientEntry {
    override fun invoke(p0: String) = NutrientEntry(p0)
}
