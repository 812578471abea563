/*
 * Returns the source's "macros" entry through getObjectOrNull and LazyParsedJsonObjectFactory,
 * which may be null.
 */
package ai.jalbevan.passiosdk

internal class MacrosGetter(private val source: MacrosConstraintsJson) : Function0<LazyParsedJsonObject?> {
    override fun invoke(): LazyParsedJsonObject? {
        return getObjectOrNull(this.source, "macros", LazyParsedJsonObjectFactory)
    }
}
