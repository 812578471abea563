/*
 * Exposes the PreparationSource constructor as a String-to-PreparationSource function.
 */
package ai.jalbevan.passiosdk

internal object PreparationSourceConstructor : (String) -> PreparationSource {
    override fun invoke(value: String): PreparationSource = PreparationSource(value)
}
