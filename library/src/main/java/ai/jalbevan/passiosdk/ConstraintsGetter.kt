/*
 * Reads the session's constraints object through NutrientFactory when invoked; the result may be
 * null.
 */
package ai.jalbevan.passiosdk

internal class ConstraintsGetter(private val source: SessionJson): Function0<MacrosConstraintsJson?> {
    override fun invoke(): MacrosConstraintsJson? {
        return getObjectOrNull(
            source, "constraints", NutrientFactory.instance
        )
    }
}
