/*
 * Wraps a tags callback so each result, including null, is delivered on the SDK's main executor
 * instead of the caller's thread.
 */
package ai.jalbevan.passiosdk

internal class MainThreadTagsCallback(
    private val thisRef: JalbevanSDKImpl,
    private val onTagsFetched: (List<String>?) -> Unit
) : (List<String>?) -> Unit {

    override fun invoke(p1: List<String>?) {
        thisRef.mainExecutor.execute {
            onTagsFetched.invoke(p1)
        }
    }
}
