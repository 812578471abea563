/*
 * Lets a nullable-token handler serve where a non-null token handler is expected.
 */
package ai.jalbevan.passiosdk

class TokenFunctionAdapter(private val function: (String?) -> Unit) : (String) -> Unit {
  override fun invoke(token: String) {
    function.invoke(token)
  }
}
