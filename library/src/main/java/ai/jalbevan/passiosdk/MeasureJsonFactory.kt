package ai.jalbevan.passiosdk

/**
 * Creates a [FoodPortionJson] from its JSON string.
 */
internal object FoodPortionJsonFactory : (String) -> FoodPortionJson {
  /**
   * Lets FoodPortionJson construction be passed as the factory argument of the list parsers.
   */
  override fun invoke(json: String): FoodPortionJson = FoodPortionJson(json)
}
