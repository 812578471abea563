/*
 * Builds a DatabaseConfigJson from the given string, passed straight through.
 */
package ai.jalbevan.passiosdk

internal object ErrorInitFunction : (String) -> DatabaseConfigJson {
    override fun invoke(buf: String): DatabaseConfigJson {
        return DatabaseConfigJson(buf)
    }
}
