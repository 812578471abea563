/*
 * Function object that reads the "labelId" string from its source on each call.
 */
package ai.jalbevan.passiosdk

internal class LabelIdGetter (private val source: LazyJsonObject4 ) : () -> String {
  override fun invoke(): String {
    return source.getString("labelId")
  }
}
