package ai.jalbevan.passiosdk

/**
 * Creates a [LazyJsonObject5] from its JSON string.
 */
internal object FoodPortionJsonFactory : (String) -> LazyJsonObject5 {
  /**
   * Lets LazyJsonObject5 construction be passed as the factory argument of the list parsers.
   */
  override fun invoke(json: String): LazyJsonObject5 = LazyJsonObject5(json)
}
