/*
 * Returns the optional preparation string, or null from getStringOrNull.
 */
package ai.jalbevan.passiosdk

internal class PreparationGetter(private val source: PreparationSource): Function0<String?> {

    @Override
    override fun invoke(): String? {
        return source.getStringOrNull("preparation")
    }

}
