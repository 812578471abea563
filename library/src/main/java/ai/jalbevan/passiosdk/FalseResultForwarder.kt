/*
 * Ignores the string argument and reports a null result with false.
 */
package ai.jalbevan.passiosdk

internal class FalseResultForwarder(private val callback: (JsonSearchResult?, Boolean) -> Unit) :
    Function1<String, Unit> {
    override fun invoke(p1: String) {
        this.callback.invoke(null, false)
    }
}
