/*
 * Forwards each list result to the wrapped callback through the owner's mainExecutor rather than
 * on the caller's thread.
 */
package ai.jalbevan.passiosdk

internal class MainThreadListPoster<T>(
  private val owner: JalbevanSDKImpl,
  private val callback: (List<T>) -> Unit
): (List<T>) -> Unit {
  override fun invoke(result: List<T>) {
    postToMainThread(result)

  }
  private fun postToMainThread(result: List<T>) {
    owner.mainExecutor.execute {
      callback(result)
    }
  }

}
