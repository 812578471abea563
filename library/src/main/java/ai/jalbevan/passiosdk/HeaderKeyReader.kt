/*
 * Supplies the "headerKey" string from a HeaderProfileJson when invoked, as a lazy-style getter.
 */
package ai.jalbevan.passiosdk

internal class HeaderKeyReader(val source: HeaderProfileJson): () -> String {
    override fun invoke(): String {
        return source.getString("headerKey")
    }
}
