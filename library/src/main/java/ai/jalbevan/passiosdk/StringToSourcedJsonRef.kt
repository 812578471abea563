/*
 * Internal function object that builds a SourcedJson from its input string.
 */
package ai.jalbevan.passiosdk

internal object StringToSourcedJsonRef : Function1<String, SourcedJson> {
    override fun invoke(input: String): SourcedJson {
        return SourcedJson(input)
    }
}
