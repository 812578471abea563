/*
 * Wraps a nullable-string callback so each String result is replaced by null when forwarded.
 */
package ai.jalbevan.passiosdk

class EmptyStringCallback
  (
    private val callback: (String?)-> Unit
  ): (String)-> Unit {
 
  override fun invoke(result: String) {
    callback.invoke(null)
  }
}
