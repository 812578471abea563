/*
 * Adapts a nullable-string callback to a (String) -> Unit and calls it with null whatever value
 * arrives.
 */
package ai.jalbevan.passiosdk

class StringCallbackAdapter2(private val callback: (String?) -> Unit) : (String) -> Unit {
  override fun invoke(value: String) {
    return callback(null)
  }
}
