package ai.jalbevan.passiosdk

internal class NameGetter2 (private val source: LazyJsonObject5) : () -> String? {
  /**
   * Reads "name" through JsonUtils, so the result may be null.
   */
  override fun invoke(): String? {
    return JsonUtils.getStringOrNull(source, "name")
  }
}
