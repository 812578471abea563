/*
 * Turns a raw JSON string into a LazyJsonObject when invoked.
 */
package ai.jalbevan.passiosdk

object LazyJsonObjectFactory : (String) -> LazyJsonObject {
  override fun invoke(json: String): LazyJsonObject {
    return LazyJsonObject(json)
  }
}
