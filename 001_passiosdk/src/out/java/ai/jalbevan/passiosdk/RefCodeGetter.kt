/*
 * Returns the refCode value from the config JSON through getStringOrNull when invoked.
 */
package ai.jalbevan.passiosdk

internal class RefCodeGetter(private val session: LazyConfigJson) : () -> Any? {

    override fun invoke(): Any? {
        return session.getStringOrNull("refCode")
    }
}
