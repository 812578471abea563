/*
 * Adapts a nullable-string callback into a String callback that ignores its argument and passes
 * null.
 */
package ai.jalbevan.passiosdk

internal class EmptyResultCallback
  (
    private val callback: (String?)-> Unit
  ): (String)-> Unit {
  
  override fun invoke(result: String) {
    callback.invoke(null)
  }
}
