package ai.jalbevan.passiosdk

class FatGetter(
  private val source: Macros
): () -> Double? {
  /**
   * Reads fat from the macros through PropertyReader; the result may be null.
   */
  override fun invoke(): Double? {
    return PropertyReader.getDoubleOrNull(this.source, "fat")

  }
}
