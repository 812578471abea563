/*
 * Reads "value" from a PortionWeightJson as a nullable Double through JsonUtils.getDoubleOrNull.
 */
package ai.jalbevan.passiosdk

internal class ValueGetter(
  private val source: PortionWeightJson
): () -> Double? {

  override fun invoke(): Double? {
    return JsonUtils.getDoubleOrNull(this.source, "value")

  }
}
