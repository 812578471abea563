package ai.jalbevan.passiosdk

/**
 * Creates a [MeasureJson] from its JSON string.
 */
internal object MeasureJsonFactory : (String) -> MeasureJson {
  /**
   * Lets MeasureJson construction be passed as the factory argument of the list parsers.
   */
  override fun invoke(json: String): MeasureJson = MeasureJson(json)
}
