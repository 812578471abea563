/*
 * Reads the "fat" entry of a LazyParsedJsonObject as a nullable Double through
 * JsonUtils.getDoubleOrNull.
 */
package ai.jalbevan.passiosdk

internal class FatGetter(
  private val source: LazyParsedJsonObject
): () -> Double? {
  override fun invoke(): Double? {
    return JsonUtils.getDoubleOrNull(this.source, "fat")

  }
}
