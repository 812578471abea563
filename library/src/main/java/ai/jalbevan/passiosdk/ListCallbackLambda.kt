/*
 * Hands the stored list to the listener when run, for posting to an executor.
 */
package ai.jalbevan.passiosdk

internal class ListCallbackLambda(private val listener: OnceCallback<List<Any?>>, private val list: List<Any?>) : () -> Unit {
    override fun invoke() {
        listener(list)
    }
}
