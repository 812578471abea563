/*
 * Returns the "iconId" string of a LazyJsonObject4 each time it is invoked.
 */
package ai.jalbevan.passiosdk

class IconIdGetter(
  private val json: LazyJsonObject4
): () -> String {
override fun invoke(): String {
  return this
    .json.getString("iconId")
  }
}
