/*
 * Returns the source's "name" string through JsonUtils.getStringOrNull, so the result may be null.
 */
package ai.jalbevan.passiosdk

internal class PortionNameGetter (private val source: FoodPortionJson) : () -> String? {
  override fun invoke(): String? {
    return JsonUtils.getStringOrNull(source, "name")
  }
}
